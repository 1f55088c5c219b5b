package app.core.certificate;

/**
 * The certificate that SecurityInfo reports for a secure session.
 */
public interface CertificateInfo {
}
