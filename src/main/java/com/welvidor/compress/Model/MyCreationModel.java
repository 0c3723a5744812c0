package com.welvidor.compress.Model;

/**
 * A compressed PDF in the output folder, as MyCreation lists it.
 */
public class MyCreationModel extends PDFModel {
}
