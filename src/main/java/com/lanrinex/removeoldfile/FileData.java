/*
 * Holds one row of the deletion log: a label, a path and, once addTime runs, a date and age text.
 */
package com.lanrinex.removeoldfile;

import java.util.Calendar;

public class FileData {

    public String namaFolder;
    public String pathFolder;
    public String tanggal;
    public String days;
    public long waktu;

    public FileData(String namaFolder,String pathFolder){
        this.namaFolder=namaFolder;
        this.pathFolder=pathFolder;
    }

    public void addTime(long waktu){
        this.waktu=waktu;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(waktu);
        // Calendar.MONTH counts from zero, hence the +1.
        tanggal = cal.get(Calendar.DAY_OF_MONTH)+"/"+(cal.get(Calendar.MONTH)+1)+"/"+cal.get(Calendar.YEAR);
        // Integer division truncates, so 90.9 elapsed days gives "90 days".
        days=((System.currentTimeMillis()-waktu)/1000/86400)+" days";
    }

    @Override
    public String toString() {
        return namaFolder;
    }
}
