/*
 * Wraps jawaban_polling as a String, which the constructor sets and which its getter and setter
 * read or replace.
 */
package com.ic.atnews;

public class DataJawabanPolling {
    String pilihan_polling;
    String jawaban_polling;

    public DataJawabanPolling(String jawaban_polling) {
        this.jawaban_polling = jawaban_polling;
    }

    //Getter dan Setter
    public String getJawaban_polling() {
        return jawaban_polling;
    }

    public void setJawaban_polling(String jawaban_polling) {
        this.jawaban_polling = jawaban_polling;
    }
}
