/*
 * Pins TLS connections to the host of a given URL on an OkHttp client builder. It parses the URL,
 * and if a host is found, it builds a certificate pinner with a fixed set of SHA-256 public-key
 * pins and installs it on the builder the caller passed in.
 */
package it.quanolio.shopping.api;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

/**
 * Classe contenente i metodi relativi ai certificati
 */
public class Certificates {

    /**
     * Applica il pinning dei certificati al builder per l'host dell'url
     * @param url url
     */
    public static void pinCertificates(String url, OkHttpClient.Builder builderParam) {
        // If the URL fails to parse, the error is only logged; if it has no host part, getHost
        // returns null. Either way host stays null, and the builder is left without a pinner.
        String host = null;
        try {
            URI uri = new URI(url);
            host = uri.getHost();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (host != null) {
            List<String> sha256List = new ArrayList<>();
            sha256List.add("sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M=");
            sha256List.add("sha256/diGVwiVYbubAI3RW4hB9xU8e/CH2GnkuvVFZE8zmgzI=");
            sha256List.add("sha256/J2/oqMTsdhFWW/n85tys6b4yDBtb6idZayIEBx7QTxA=");
            sha256List.add("sha256/vZNucrIS7293MQLGt304+UKXMi78JTlrwyeUIuDIknA=");
            sha256List.add("sha256/jQJTbIh0grw0/1TkHSumWb+Fs0Ggogr621gT3PvPKG0=");
            sha256List.add("sha256/5VReIRNHJBiRxVSgOTTN6bdJZkpZ0m1hX+WPd5kPLQM=");
            CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
            // The pins apply to this exact host name only. OkHttp accepts a connection when any
            // certificate in the server's chain matches any one of the listed pins.
            pinnerBuilder.add(host, sha256List.toArray(new String[sha256List.size()]));
            builderParam.certificatePinner(pinnerBuilder.build());
        }

    }
}
