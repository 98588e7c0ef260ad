// Stand-in for firebase-database (not served): carries a generic target type for DataSnapshot.getValue.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypeIndicator<T> {
    Type type() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType))
            throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + superclass);
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
}
