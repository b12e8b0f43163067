/*
 * Single-method contract that hands the caller a byte array.
 */
package ch.garsavel.timely.data;

public interface UserSecretFetcher {

    public byte[] getBytes();
}
