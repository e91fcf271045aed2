package com.ZallaVo.helpers.rest;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Where the app writes its pictures.
 */
public interface FileIO {
    OutputStream writeFile(String fileName) throws IOException;

    File returnFile(String fileName);
}
