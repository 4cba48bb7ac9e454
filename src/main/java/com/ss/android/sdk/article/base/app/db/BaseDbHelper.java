/*
 * Gives the SDK's item tables one background writer: a HandlerThread started in the constructor
 * drains posted messages in order, opening the database lazily before each one and ending a
 * message whose write throws. Item and account events become ContentValues tagged with an
 * operation number, and applyOperation maps that number to an item-row update, a replace into
 * item_action, or an insert or delete in item_action_v3. Subclasses supply the database, the
 * per-type table adapters and the item-to-column mapping, and can take object messages through
 * handleMessage. saveItems instead writes on the caller's thread inside one transaction.
 */
package com.ss.android.sdk.article.base.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ss.android.sdk.article.base.account.model.AccountItem;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.item.ItemActionHandler;

/**
 * The base of the SDK's item database: one worker thread applies the writes in the order they
 * were posted (postOperation with its "ss_op_key", postMessage with an object), so callers never
 * wait on the disk. The base applies the item writes every item table shares: 1 updates an item's
 * row, 2 keeps the user's action on an item (item_action), 3 and 4 keep and drop the account
 * actions the server has not taken yet (item_action_v3). Subclasses add their own operations.
 */
public abstract class BaseDbHelper implements ItemActionHandler {

    /** How the items of one table are read. */
    public interface ItemAdapter<T extends SpipeItem> {
        String getTableName();

        String[] getColumns();

        T parseItem(Cursor cursor);

        boolean isUserScoped();

        boolean isCacheable();
    }

    /**
     * The message kind tells a message carrying ContentValues for applyOperation from one carrying
     * any object for handleMessage; arg1 holds the operation number in both.
     */
    private static final int MSG_OPERATION = 1;
    private static final int MSG_OBJECT = 2;

    protected final Context context;
    protected SQLiteDatabase db;
    private final Handler worker;

    protected BaseDbHelper(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("DbHelper");
        thread.start();
        worker = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The database is opened lazily before every message; when it can't be opened,
                // that write is dropped, not retried.
                if (!ensureReady()) return;
                // An exception from one write ends only that message; later messages still run.
                try {
                    if (msg.what == MSG_OPERATION) {
                        applyOperation(msg.arg1, (ContentValues) msg.obj);
                    } else {
                        BaseDbHelper.this.handleMessage(msg.arg1, msg.obj);
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    protected abstract SQLiteDatabase openDatabase(Context context);

    protected abstract ItemAdapter<?> getAdapter(ItemType itemType);

    protected abstract ContentValues toContentValues(SpipeItem item, boolean update);

    /** Opens the database when it is not open; false when it can't be. */
    protected synchronized boolean ensureReady() {
        // Synchronized because both the worker thread and saveItems' caller can get here.
        if (db == null || !db.isOpen()) db = openDatabase(context);
        return db != null && db.isOpen();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    /** Queues a write; its "ss_op_key" names the operation and is taken out of the values. */
    protected void postOperation(ContentValues values) {
        if (values == null || !values.containsKey("ss_op_key")) return;
        int op = values.getAsInteger("ss_op_key");
        // Taken out so it is not written as a column.
        values.remove("ss_op_key");
        // The values object itself travels in the message, so callers must not change it after
        // posting.
        worker.sendMessage(worker.obtainMessage(MSG_OPERATION, op, 0, values));
    }

    protected void postMessage(int op, Object object) {
        worker.sendMessage(worker.obtainMessage(MSG_OBJECT, op, 0, object));
    }

    protected void applyOperation(int op, ContentValues values) {
        switch (op) {
            // Here item_id is the group id; without a known type adapter and a positive group id
            // the update is skipped.
            case 1: {
                Integer typeValue = values.getAsInteger("op_item_type");
                ItemAdapter<?> adapter = typeValue != null ? getAdapter(ItemType.fromValue(typeValue)) : null;
                Long groupId = values.getAsLong("item_id");
                if (adapter == null || groupId == null || groupId <= 0) break;
                Long itemId = values.getAsLong("group_item_id");
                values.remove("op_item_type");
                values.remove("item_id");
                values.remove("group_item_id");
                // The three keys only locate the row; if no other column is left there is nothing
                // to write.
                if (values.size() == 0) break;
                // Article rows are matched on both ids: group 42 with item 7 updates the row where
                // item_id = 42 and group_item_id = 7. Other types match on the group id alone.
                if (itemId != null && typeValue == ItemType.ARTICLE.getValue()) {
                    db.update(adapter.getTableName(), values, "item_id = ? AND group_item_id = ?",
                            new String[]{String.valueOf(groupId), String.valueOf(itemId)});
                } else {
                    db.update(adapter.getTableName(), values, "item_id = ?", new String[]{String.valueOf(groupId)});
                }
                break;
            }
            case 2:
                // A row that clashes with an existing one under the table's constraints replaces
                // it instead of failing.
                db.insertWithOnConflict("item_action", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case 3:
                db.insert("item_action_v3", null, values);
                break;
            case 4:
                // Matches on the same action, group id and timestamp that onAccountRemoved puts
                // in.
                db.delete("item_action_v3", "action = ? AND group_id = ? AND timestamp = ?", new String[]{
                        values.getAsString("action"), values.getAsString("group_id"), values.getAsString("timestamp")});
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing here; subclasses override it to apply their postMessage operations.
     */
    protected void handleMessage(int op, Object object) {
    }

    /** Writes items into the adapter's table: a row already there is updated, else inserted. */
    protected synchronized <T extends SpipeItem> void saveItems(ItemAdapter<T> adapter, java.util.List<T> items) {
        // Runs on the caller's thread, not the worker; holding the lock also stalls the worker's
        // next ensureReady until the transaction ends.
        if (adapter == null || items == null || !ensureReady()) return;
        db.beginTransaction();
        try {
            for (T item : items) {
                ContentValues values = toContentValues(item, false);
                if (values == null) continue;
                String[] args = {String.valueOf(item.mGroupId)};
                // Update first, and insert only when no row has this item_id.
                if (db.update(adapter.getTableName(), values, "item_id = ?", args) <= 0) {
                    db.insert(adapter.getTableName(), null, values);
                }
            }
            // Without this mark endTransaction rolls back, so an exception drops the whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void postItemUpdate(SpipeItem item) {
        ContentValues values = toContentValues(item, true);
        if (values == null) return;
        // The locating keys go in after the subclass's columns; applyOperation removes them again
        // before updating.
        values.put("ss_op_key", 1);
        values.put("op_item_type", item.getItemType().getValue());
        values.put("item_id", item.mGroupId);
        values.put("group_item_id", item.mItemId);
        postOperation(values);
    }

    @Override
    public void onItemAction(int action, long time, SpipeItem item) {
        // The short form always records the action.
        onItemAction(action, time, item, true);
    }

    /** Keeps the item's new state; with record, also the action itself. */
    @Override
    public void onItemAction(int action, long time, SpipeItem item, boolean record) {
        // Items without a positive group id are ignored.
        if (item == null || item.mGroupId <= 0) return;
        if (record) {
            ContentValues values = new ContentValues();
            values.put("ss_op_key", 2);
            values.put("item_id", item.mGroupId);
            values.put("group_item_id", item.mItemId);
            values.put("aggr_type", item.mAggrType);
            values.put("action", action);
            values.put("timestamp", time);
            postOperation(values);
        }
        postItemUpdate(item);
    }

    @Override
    public void onAccountEvent(AccountItem account) {
        if (account == null || !account.isValid()) return;
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 3);
        values.put("group_id", account.id);
        values.put("target_type", account.type);
        values.put("action", account.action);
        values.put("timestamp", account.time);
        values.put("extra_data", account.extra != null ? account.extra : "");
        postOperation(values);
    }

    @Override
    public void onAccountItemEvent(AccountItem account, SpipeItem item) {
        onAccountEvent(account);
        // The account action is queued even without an item; the item row is refreshed only for a
        // positive group id.
        if (item != null && item.mGroupId > 0) postItemUpdate(item);
    }

    @Override
    public void onAccountRemoved(AccountItem account) {
        if (account == null || !account.isValid()) return;
        ContentValues values = new ContentValues();
        values.put("ss_op_key", 4);
        values.put("action", account.action);
        values.put("group_id", account.id);
        values.put("timestamp", account.time);
        postOperation(values);
    }
}
