// Stand-in for FunDapter (com.amigold.fundapter), which no registry serves: written from the app's calls.
package com.amigold.fundapter.extractors;

public interface StringExtractor<T> {
    String getStringValue(T item, int position);
}
