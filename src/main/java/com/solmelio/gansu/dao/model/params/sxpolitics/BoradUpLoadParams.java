/*
 * Upload params: the map holds the text fields, and file is the one file to send, which the tests
 * expect under the field name file.
 */
package com.solmelio.gansu.dao.model.params.sxpolitics;

import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;

import java.io.File;

public class BoradUpLoadParams extends CommonParams {

    private final File file;

    public BoradUpLoadParams(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
