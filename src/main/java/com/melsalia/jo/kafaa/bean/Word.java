/*
 * Persisted word pair mapped by ActiveAndroid to the "Word" table, with a key column plus English
 * and Arabic text columns.
 */
package com.melsalia.jo.kafaa.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Word")
public class Word extends Model {
    @Column(name = "key")
    private String key;
    @Column(name = "enWord")
    private String enWord;
    @Column(name = "arWord")
    private String arWord;


    /**
     * ActiveAndroid needs a public no-argument constructor to build rows it loads from the
     * database.
     */
    public Word() {

    }

    /**
     * Builds an entry that is not yet saved; it is stored only when the Model save method is
     * called.
     */
    public Word(String key, String enWord, String arWord) {
        this.key = key;
        this.enWord = enWord;
        this.arWord = arWord;
    }

    public String getEnWord() {
        return enWord;
    }

    public void setEnWord(String enWord) {
        this.enWord = enWord;
    }

    public String getArWord() {
        return arWord;
    }

    public void setArWord(String arWord) {
        this.arWord = arWord;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "Word{" +
                "key='" + key + '\'' +
                ", enWord='" + enWord + '\'' +
                ", arWord='" + arWord + '\'' +
                '}';
    }
}
