/*
 * Converts between the raw bytes of a DSK text file and a line-based IDskTxtFileDatasource.
 * Reading decodes windows-1251 and splits on any line end; writing joins every line with CRLF and
 * encodes back. A read followed by a write therefore leaves CRLF after every line, the last
 * included.
 */
package net.zalvetix.ltf.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.files.interfaces.IDskTxtFileDatasource;

/**
 * DSK text files: windows-1251, every line ended by CRLF.
 */
public class FileUtil {

    private static final Charset CHARSET = Charset.forName("windows-1251");

    private static final String EOL = "\r\n";

    public static IDskTxtFileDatasource byteArrayToDatasource(byte[] content) throws IOException {
        final List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(content), CHARSET));
        String line;
        // readLine drops the terminator, whether CR, LF or CRLF, and a trailing line end yields no
        // extra empty line.
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        // The lambda implements the datasource's single getData method and returns this same list
        // on every call.
        return () -> lines;
    }

    public static byte[] datasourceToByteArray(IDskTxtFileDatasource datasource) {
        StringBuilder b = new StringBuilder();
        for (String line : datasource.getData()) {
            b.append(line).append(EOL);
        }
        // getBytes replaces characters that windows-1251 cannot encode with its substitute byte
        // instead of throwing.
        return b.toString().getBytes(CHARSET);
    }
}
