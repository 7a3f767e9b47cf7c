// Stand-in for the TextFieldBoxes fork's watcher (not served): told of each text change in the box.
package com.caro.textfieldbox;

public abstract class SimpleTextChangedWatcher {
    public abstract void onTextChanged(String theNewText, boolean isError);
}
