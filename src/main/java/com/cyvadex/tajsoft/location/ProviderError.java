/*
 * A Throwable that carries the name of the failed location provider next to its message. toString
 * appends the provider to the standard Throwable text, for example "...ProviderError: no fix |
 * ProviderError{provider='gps'}".
 */
package com.cyvadex.tajsoft.location;

public class ProviderError extends Throwable {

    String provider;

    public ProviderError(String provider, String detailMessage) {
        super(detailMessage);

        this.provider = provider;
    }

    public String getProvider() {
        return this.provider;
    }

    @Override
    public String toString() {
        return super.toString() + " | " + "ProviderError{" +
          "provider='" + provider + '\'' +
          '}';
    }
}
