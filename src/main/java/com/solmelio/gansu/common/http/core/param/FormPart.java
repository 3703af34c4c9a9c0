/*
 * A named value handed to HttpRequest; value is untyped, and only File values or the names file
 * and callback are read.
 */
package com.solmelio.gansu.common.http.core.param;

public class FormPart {

    private final String name;
    private final Object value;

    public FormPart(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
