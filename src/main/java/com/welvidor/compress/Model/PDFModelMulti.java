package com.welvidor.compress.Model;

/**
 * A row of the multiple-selection list; its chosen state mirrors Utility.selectemodelList.
 */
public class PDFModelMulti extends PDFModel {
}
