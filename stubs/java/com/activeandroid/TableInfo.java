// Stand-in for the not-served ActiveAndroid ORM: the table name and @Column fields of a Model class, read by reflection.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TableInfo {
    public static final String ID_NAME = "Id";

    private final Class<? extends Model> type;
    private final String tableName;
    private final Map<Field, String> columns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null)
                    continue;
                field.setAccessible(true);
                columns.put(field, column.name().length() > 0 ? column.name() : field.getName());
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    String getCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName)
                .append("\" (\"").append(ID_NAME).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Map.Entry<Field, String> column : columns.entrySet())
            sql.append(", \"").append(column.getValue()).append("\" ").append(sqlType(column.getKey().getType()));
        return sql.append(")").toString();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<Field, String> column : columns.entrySet()) {
                Object value = column.getKey().get(model);
                String name = column.getValue();
                if (value == null)
                    values.putNull(name);
                else if (value instanceof Boolean)
                    values.put(name, (Boolean) value ? 1 : 0);
                else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
                    values.put(name, ((Number) value).longValue());
                else if (value instanceof Float || value instanceof Double)
                    values.put(name, ((Number) value).doubleValue());
                else
                    values.put(name, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * Builds a model from the cursor's current row through the class's no-argument constructor.
     */
    public Model fromCursor(Cursor cursor) {
        try {
            java.lang.reflect.Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Model model = constructor.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID_NAME)));
            for (Map.Entry<Field, String> column : columns.entrySet()) {
                int index = cursor.getColumnIndex(column.getValue());
                if (index < 0 || cursor.isNull(index))
                    continue;
                Field field = column.getKey();
                Class<?> fieldType = field.getType();
                if (fieldType == String.class)
                    field.set(model, cursor.getString(index));
                else if (fieldType == int.class || fieldType == Integer.class)
                    field.set(model, cursor.getInt(index));
                else if (fieldType == long.class || fieldType == Long.class)
                    field.set(model, cursor.getLong(index));
                else if (fieldType == double.class || fieldType == Double.class)
                    field.set(model, cursor.getDouble(index));
                else if (fieldType == float.class || fieldType == Float.class)
                    field.set(model, cursor.getFloat(index));
                else if (fieldType == boolean.class || fieldType == Boolean.class)
                    field.set(model, cursor.getInt(index) != 0);
                else
                    throw new IllegalArgumentException("Unsupported column type " + fieldType + " of " + field);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * short, byte and byte[] fields get TEXT here, whereas ActiveAndroid stores them as INTEGER
     * and BLOB.
     */
    private static String sqlType(Class<?> fieldType) {
        if (fieldType == int.class || fieldType == Integer.class || fieldType == long.class || fieldType == Long.class
                || fieldType == boolean.class || fieldType == Boolean.class)
            return "INTEGER";
        if (fieldType == double.class || fieldType == Double.class || fieldType == float.class || fieldType == Float.class)
            return "REAL";
        return "TEXT";
    }
}
