package net.zalvetix.ltf.bankintegration.dsk.files.impl;

import java.util.ArrayList;
import java.util.List;

import net.zalvetix.ltf.bankintegration.dsk.files.interfaces.IDskTxtFileDatasource;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.base.DskFileStructure;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.base.DskInvalidFileException;
import net.zalvetix.ltf.bankintegration.dsk.filestructure.filefields.LineFields;

/**
 * The base of the files the bank uploads: parses every line through the layout (the first line is
 * the header) and then checks the header fields.
 */
public abstract class DskFileValidator {

    protected IDskTxtFileDatasource datasource;

    protected DskFileStructure fileStruct;

    protected List<LineFields> fileData;

    public void validateFile() {
        List<String> lines = datasource.getData();
        if (lines == null || lines.isEmpty()) {
            throw new DskInvalidFileException("The file is empty");
        }

        fileData = new ArrayList<>();
        fileData.add(fileStruct.parseHeader(lines.get(0), 1));
        for (int i = 1; i < lines.size(); i++) {
            fileData.add(fileStruct.parseDetail(lines.get(i), i + 1));
        }

        validateHeaderFields();
    }

    protected abstract void validateHeaderFields();
}
