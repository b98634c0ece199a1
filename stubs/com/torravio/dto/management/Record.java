package com.torravio.dto.management;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the core system's Record: a numbered row of Fields, written from this module's callers. */
public class Record implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer number;
    private final List<Field> fields = new ArrayList<Field>();

    public Record() {
    }

    public Record(Integer number) {
        this.number = number;
    }

    public Integer getNumber() {
        return number;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void addField(Field field) {
        fields.add(field);
    }

    public Field findFieldByName(String name) {
        for (Field field : fields) {
            if (field.getName().equalsIgnoreCase(name)) {
                return field;
            }
        }
        return null;
    }

    public Field findFieldByNameCreate(String name) {
        Field field = findFieldByName(name);
        if (field == null) {
            field = new Field(name);
            fields.add(field);
        }
        return field;
    }
}
