package com.ic.atnews;

/** Placeholder until its issue lands. */
public class Upload {

    public String upLoad2Server(String sourceFileUri) {
        return null;
    }
}
