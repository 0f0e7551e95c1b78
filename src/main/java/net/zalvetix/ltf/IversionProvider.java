/*
 * Declares two no-argument methods, each returning a String, for implementers to supply.
 */
package net.zalvetix.ltf;

public interface IversionProvider {

    String getVersion();

    String getVersionNumber();
}
