package com.welvidor.compress.Model;

import java.io.File;
import java.util.Date;

/**
 * A PDF row: the file, its name, display size and date, and whether it is chosen. Rows order by
 * last-modified date, so a sort followed by a reverse lists the newest first; two rows of the same
 * file are equal.
 */
public class PDFModel implements Comparable<PDFModel> {
    private File pdffile;
    private String pdfname, size, date;
    private Date datelastmodi;
    private boolean selected;

    public File getPdffile() {
        return pdffile;
    }

    public void setPdffile(File pdffile) {
        this.pdffile = pdffile;
    }

    public String getPdfname() {
        return pdfname;
    }

    public void setPdfname(String pdfname) {
        this.pdfname = pdfname;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDatelastmodi(Date datelastmodi) {
        this.datelastmodi = datelastmodi;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(PDFModel other) {
        return datelastmodi.compareTo(other.datelastmodi);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PDFModel && pdffile.equals(((PDFModel) o).pdffile);
    }

    @Override
    public int hashCode() {
        return pdffile.hashCode();
    }
}
