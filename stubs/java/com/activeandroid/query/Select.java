// Stand-in for the not-served ActiveAndroid ORM: starts a query that reads rows of a Model's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public Select() {
    }

    /**
     * Every column of the rows.
     */
    public Select all() {
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
