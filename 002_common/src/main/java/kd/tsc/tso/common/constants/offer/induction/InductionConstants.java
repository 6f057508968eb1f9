/*
 * Holds the string keys that induction code uses to read and write fields of an offer induction
 * record and its candidate data. As interface fields they are implicitly public, static and final,
 * so any class can use them without an instance. Most are plain lowercase property names, while a
 * few, such as laborreltypecls.id, credentialstype.id and recrutyp.name, are dotted paths that
 * reach a property of a referenced object. Changing a value changes which property every caller
 * touches, so values must match the data model exactly.
 */
package kd.tsc.tso.common.constants.offer.induction;

public interface InductionConstants {

    String KEY_INDUCTION_NAME = "inductionname";

    String KEY_INDUCTION_STATUS = "inductionstatus";

    /**
     * Still compiles and still resolves to launchindstatus, but the annotation makes the compiler
     * warn at every use.
     */
    @Deprecated
    String KEY_INCHIND_STATUS = "launchindstatus";

    String KEY_INCHINDTIME = "launchindtime";

    String KEY_INCHINDERRDESC = "launchinderrdesc";

    String KEY_PEPOSITION = "peposition";

    String KEY_PESTDPOSITION = "pestdposition";

    String KEY_PEADMINORG = "peadminorg";

    String KEY_PECOMPANY = "pecompany";

    String KEY_PEJOB = "pejob";

    String KEY_RECRUPOSITION = "recruposi";

    String KEY_POSITIONTYPE = "positiontype";

    String KEY_SUPERVISOR = "supervisor";

    String KEY_DEPCYTYPE = "depcytype";

    String KEY_EMPRELATIONTYPE = "emprelationtype";

    String FLEX_HAVE_PERIODTERM = "flex_haveperiodterm";

    String KEY_JOBLEVEL = "joblevel";

    String KEY_JOBGRADE = "jobgrade";

    String KEY_PLACEWORK = "placework";

    String KEY_LABORRELSTATUS = "laborrelstatus";

    String KEY_PPERIODTERM = "pperiodterm";

    String KEY_PPERIODTERMUNIT = "pperiodtermunit";

    String KEY_PEMPLOYMENTTIME = "pemploymenttime";

    String KEY_JOBSCM = "jobscm";

    String KEY_RECRUSCENE = "recruscene";

    String KEY_VALIDTIME = "validtime";

    String KEY_APPLYTIME = "applytime";

    String KEY_OFFERID = "offer";

    String KEY_POSTASSIGNMODE = "postassignmode";

    String KEY_RECRUTYP = "recrutyp";

    String KEY_BREAKUPTYPE = "breakuptype";

    String KEY_BREAKUPREASON = "breakupreason";

    String KEY_BREAKUPREASONTEXT = "breakupreasontext";

    /**
     * Dotted form of the key below: it addresses the id of the referenced object, while the plain
     * key addresses the object itself.
     */
    String KEY_LABORRELTYPECLS_ID = "laborreltypecls.id";

    String KEY_LABORRELTYPECLS = "laborreltypecls";

    String KEY_ISHAVEPERIODTERM = "ishaveperiodterm";

    String KEY_IS_DELETE = "isdelete";

    String KEY_EMAIL = "email";

    /**
     * Same dotted pattern as laborreltypecls.id, applied to credentialstype, whose plain key
     * appears further down.
     */
    String KEY_CREDENTIALSTYPEID = "credentialstype.id";

    String KEY_ADMINORG = "adminorg";

    String KEY_RECRUTYP_NAME = "recrutyp.name";

    String KEY_APPFILE = "appfile";

    String KEY_INDUCTION_REASON_DESC = "inductionreasondesc";

    String KEY_ATSSTATUS = "atsstatus";

    String KEY_ATSREASONDESC = "atsreasondesc";

    String KEY_CANDIDATE_NAME = "candidatename";

    String KEY_CANDIDATE_NATION = "candidatenation";

    String KEY_CANDIDATE_PHONE = "candidatephone";

    String KEY_CANDIDATE_GENDER = "candidategender";

    String KEY_CANDIDATE_AGE = "candidateage";

    String KEY_CANDIDATE_EMAIL = "candidateemail";

    String KEY_CANDIDATE_WORKAGE = "candidateworkage";

    String KEY_HIGHESTEDUCATION = "highesteducation";

    String KEY_SCHOOLNAME = "schoolname";

    String KEY_SPECIALTYCATEGORY = "specialtycategory";

    String KEY_CREDENTIALS_NUMBER = "credentialsnumber";

    String KEY_CREDENTIALS_TYPE = "credentialstype";

    String KEY_PLOYMENTTIME = "ploymenttime";

    String KEY_ATTACHMENTPANELAP = "attachmentpanelap";
}
