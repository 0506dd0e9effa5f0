/*
 * Maps DatabaseModel objects to and from a six-column SQLite table for the DBFlow library: an
 * auto-incrementing integer id plus five text columns. The Property fields name the columns for
 * typed queries. The bind methods fill the placeholders of the fixed SQL strings in the same
 * column order those strings list, and loadFromCursor reads a row back into a model. Saving goes
 * through an auto-increment saver, so the row id SQLite assigns can be stored on the model through
 * updateAutoIncrement. Existence checks, updates and deletes all locate the row by id alone.
 */
package com.pelvolia.pelvolia;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class DatabaseModel_Table extends ModelAdapter<DatabaseModel> {
    public static final Property<Integer> id = new Property<Integer>(DatabaseModel.class, "id");

    public static final Property<String> type = new Property<String>(DatabaseModel.class, "type");

    public static final Property<String> receiptNumber = new Property<String>(DatabaseModel.class, "receiptNumber");

    public static final Property<String> ticketNumber = new Property<String>(DatabaseModel.class, "ticketNumber");

    public static final Property<String> URN = new Property<String>(DatabaseModel.class, "URN");

    public static final Property<String> json = new Property<String>(DatabaseModel.class, "json");

    /**
     * Kept in the same column order as the creation query, with id first.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, type, receiptNumber, ticketNumber, URN, json};

    @Override
    public final Class<DatabaseModel> getModelClass() {
        return DatabaseModel.class;
    }

    @Override
    public final String getTableName() {
        return "`DatabaseModel`";
    }

    @Override
    public final DatabaseModel newInstance() {
        return new DatabaseModel();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Property getProperty(String columnName) {
        final Property property;
        // Bare names are wrapped in backticks first, so "id" and "`id`" both match. The comparison
        // is case-sensitive, so a name such as "Id" falls through to the exception.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":{
                property = id;
                break;
            }
            case "`type`":{
                property = type;
                break;
            }
            case "`receiptNumber`":{
                property = receiptNumber;
                break;
            }
            case "`ticketNumber`":{
                property = ticketNumber;
                break;
            }
            case "`URN`":{
                property = URN;
                break;
            }
            case "`json`":{
                property = json;
                break;
            }
            default:{
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
        return property;
    }

    @Override
    public final void updateAutoIncrement(DatabaseModel model, Number id) {
        // Stores the row id the database generated on insert in the model's int field.
        model.id = id.intValue();
    }

    @Override
    public final Number getAutoIncrementingId(DatabaseModel model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final ModelSaver<DatabaseModel> createSingleModelSaver() {
        return new AutoIncrementModelSaver<DatabaseModel>();
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, DatabaseModel model) {
        values.put("`type`", model.type);
        values.put("`receiptNumber`", model.receiptNumber);
        values.put("`ticketNumber`", model.ticketNumber);
        values.put("`URN`", model.URN);
        values.put("`json`", model.json);
    }

    @Override
    public final void bindToContentValues(ContentValues values, DatabaseModel model) {
        // id goes first, then the same five text values the insert path uses, so both paths share
        // one list of text columns.
        values.put("`id`", model.id);
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DatabaseModel model,
                                            int start) {
        // Placeholders are 1-based and offset by start. With start 0 these fill positions 1 to 5
        // of getInsertStatementQuery, which has no id column. bindToStatement passes 1, so they
        // fill positions 2 to 6 after id.
        statement.bindStringOrNull(start + 1, model.type);
        statement.bindStringOrNull(start + 2, model.receiptNumber);
        statement.bindStringOrNull(start + 3, model.ticketNumber);
        statement.bindStringOrNull(start + 4, model.URN);
        statement.bindStringOrNull(start + 5, model.json);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, DatabaseModel model) {
        // Position 1 is the id column of getCompiledStatementQuery, which inserts the id
        // explicitly.
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DatabaseModel model) {
        // The update query has seven placeholders. Position 1 rewrites id in the SET list, and
        // position 7 below is the WHERE id, so both carry the same value and the row keeps its
        // key.
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.type);
        statement.bindStringOrNull(3, model.receiptNumber);
        statement.bindStringOrNull(4, model.ticketNumber);
        statement.bindStringOrNull(5, model.URN);
        statement.bindStringOrNull(6, model.json);
        statement.bindLong(7, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DatabaseModel model) {
        // Fills the single placeholder, the WHERE id of getDeleteStatementQuery.
        statement.bindLong(1, model.id);
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `DatabaseModel`(`type`,`receiptNumber`,`ticketNumber`,`URN`,`json`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DatabaseModel`(`id`,`type`,`receiptNumber`,`ticketNumber`,`URN`,`json`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `DatabaseModel` SET `id`=?,`type`=?,`receiptNumber`=?,`ticketNumber`=?,`URN`=?,`json`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DatabaseModel` WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT on the INTEGER PRIMARY KEY lets the insert query leave id out and have
        // SQLite assign it. IF NOT EXISTS keeps repeated creation from failing.
        return "CREATE TABLE IF NOT EXISTS `DatabaseModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `receiptNumber` TEXT, `ticketNumber` TEXT, `URN` TEXT, `json` TEXT)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DatabaseModel model) {
        // Each column is read by name, and a missing or null column yields the cursor's default
        // value instead of throwing.
        model.id = cursor.getIntOrDefault("id");
        model.type = cursor.getStringOrDefault("type");
        model.receiptNumber = cursor.getStringOrDefault("receiptNumber");
        model.ticketNumber = cursor.getStringOrDefault("ticketNumber");
        model.URN = cursor.getStringOrDefault("URN");
        model.json = cursor.getStringOrDefault("json");
    }

    @Override
    public final boolean exists(DatabaseModel model, DatabaseWrapper wrapper) {
        // An unsaved model still has the int default id of 0, so id > 0 short-circuits to false
        // without a query. For a model with id 5, this runs a count query filtered by id 5 and
        // reports whether a matching row was found.
        return model.id > 0 && SQLite.selectCountOf()
                .from(DatabaseModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DatabaseModel model) {
        // The primary key is id alone, so this clause is one equality on it, taken from the
        // model's current id.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    /**
     * DBFlow supplies the database definition this table belongs to when it builds the adapter.
     */
    public DatabaseModel_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
