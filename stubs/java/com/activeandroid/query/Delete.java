// Stand-in for the not-served ActiveAndroid ORM: starts a query that deletes rows of a Model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
