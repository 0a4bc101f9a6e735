/*
 * Pairs a controller name with a controller type. Equality covers both fields, so separately built
 * instances with the same pair match as map keys.
 */
package com.amazon.android.model.content;

import com.amazon.android.model.content.ControllerProfiler.ControllerType;

import java.io.Serializable;

/**
 * A game controller's key in a profile's gamepad maps: its name and its type.
 */
public class TypeController implements Serializable {

    public String name_identity;
    public ControllerType controller_type;

    public TypeController(String name_identity, ControllerType controller_type) {
        this.name_identity = name_identity;
        this.controller_type = controller_type;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TypeController)) return false;
        TypeController that = (TypeController) other;
        // Objects.equals counts two null names as equal; the enum type is compared by identity.
        return java.util.Objects.equals(name_identity, that.name_identity)
                && controller_type == that.controller_type;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects always give equal hashes.
        return java.util.Objects.hash(name_identity, controller_type);
    }
}
