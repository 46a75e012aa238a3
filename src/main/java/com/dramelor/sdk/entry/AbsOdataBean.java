package com.dramelor.sdk.entry;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** A record type of the SDK's OData server: its table and the String fields asked for. */
public abstract class AbsOdataBean implements Serializable {

    public abstract String getDbname();

    /** Comma-joined names of this type's own non-static String fields. */
    public String getFiled() {
        StringBuilder sb = new StringBuilder();
        for (Field field : getClass().getDeclaredFields()) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(field.getName());
            }
        }
        return sb.toString();
    }
}
