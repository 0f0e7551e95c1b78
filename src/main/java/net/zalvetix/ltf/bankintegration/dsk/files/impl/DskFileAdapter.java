package net.zalvetix.ltf.bankintegration.dsk.files.impl;

/**
 * The base of the files the bank downloads.
 */
public class DskFileAdapter {
}
