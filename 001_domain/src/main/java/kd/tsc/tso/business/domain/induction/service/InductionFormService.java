package kd.tsc.tso.business.domain.induction.service;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;

/**
 * Services of the induction record page.
 */
public class InductionFormService {

    /**
     * The candidate's age in whole years from the birth date on the application file, or else on
     * its resume ("appres"); 0 when unknown.
     */
    public int getCandidateAge(long appFileId) {
        DynamicObject appFile = appFileId == 0L ? null : AppFileHelper.queryOne(appFileId, "birthday,appres");
        if (appFile == null) {
            return 0;
        }
        Date birthday = appFile.getDate("birthday");
        DynamicObject resume = appFile.getDynamicObject("appres");
        if (birthday == null && resume != null) {
            birthday = resume.getDate("birthday");
        }
        if (birthday == null) {
            return 0;
        }
        LocalDate birthDate = Instant.ofEpochMilli(birthday.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
        return Math.max(0, Period.between(birthDate, LocalDate.now()).getYears());
    }

    public enum Singleton {
        INSTANCE;

        private final InductionFormService instance = new InductionFormService();

        public InductionFormService getInstance() {
            return instance;
        }
    }
}
