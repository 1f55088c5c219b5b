/*
 * Describes a secured connection: its cipher suite, the peer certificate, and the peer and local
 * names.
 */
package net.melroro;

import app.core.certificate.CertificateInfo;

public interface SecurityInfo {

    public String getCipherSuite();

    public CertificateInfo getCertificate();

    public String getPeerName();

    public String getLocalName();

}
