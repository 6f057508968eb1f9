package kd.tsc.tso.common.enums.offer.status;

/**
 * A status shown in the offer header: offer, audit, letter, reply or induction status.
 */
public interface IOfferStatus {

    String getName();
}
