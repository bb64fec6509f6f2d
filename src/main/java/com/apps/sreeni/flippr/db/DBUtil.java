package com.apps.sreeni.flippr.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.apps.sreeni.flippr.beans.ShortcutItem;
import com.apps.sreeni.flippr.beans.WidgetGroup;
import com.apps.sreeni.flippr.beans.WidgetItem;
import com.apps.sreeni.flippr.customviews.FastBitmapDrawable;
import com.apps.sreeni.flippr.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DBUtil
{

  /*
   * 
   * ####### GROUP related ########
   */
  public static long addGroup(Context context, WidgetGroup bean)
  {
    // Stays -1 if opening the database or the insert throws. The exception is swallowed, so -1 is
    // the only failure signal.
    long myReturn = -1;
    // Every method opens its own helper and closes it before returning. No connection is kept
    // between calls.
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      // Get the data repository in write mode
      SQLiteDatabase db = dbhelper.getWritableDatabase();

      // Create a new map of values, where column names are the keys
      ContentValues values = new ContentValues();
      // Type 1 groups are stored with their name wrapped in "##"
      if (bean.getType() == 0)
        values.put("name", bean.getName());
      else if (bean.getType() == 1)
        values.put("name", "##" + bean.getName()
            + "##");
      values.put("position", bean.getPosition());

      // Return the newly inserted row id, or -1 if an error occurred
      myReturn = db.insert("FlipprGroup", null, values);
    }
    catch (Exception e)
    {
    }
    finally
    {
      if (dbhelper != null)
        dbhelper.close();
    }
    return myReturn;
  }

  public static List<WidgetGroup> getAllGroups(Context context)
  {
    Cursor cursor = null;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    List<WidgetGroup> groupsList;
    try
    {
      groupsList = new ArrayList<WidgetGroup>();
      SQLiteDatabase db = dbhelper.getReadableDatabase();
      String[] projection =
      {
          "ID",
          "name",
          "position"
      };
      // How you want the results sorted in the resulting Cursor
      String sortOrder = "position ASC";

      // Get a cursor for all the Elements
      cursor = db.query("FlipprGroup", // The table to query
          projection, // The columns to return
          null, // The columns for the WHERE clause
          null, // The values for the WHERE clause
          null, // don't group the rows
          null, // don't filter by row groups
          sortOrder // The sort order
          );

      if (cursor != null)
      {
        while (cursor.moveToNext())
        {
          String name = cursor.getString(
              cursor.getColumnIndexOrThrow("name"));
          int type = 0;
          // Type 1 groups are stored with "##" on both ends of the name (see addGroup). Both
          // markers are stripped here, so "##Work##" comes back as name "Work" with type 1. Names
          // without the markers stay type 0.
          if (!TextUtils.isEmpty(name) && name.startsWith("##") && name.endsWith("##"))
          {
            // Removes two characters from each end: for "##Work##" (length 8) this is substring(2,
            // 6), giving "Work".
            name = name.substring(2, name.length() - 2);
            type = 1;
          }

          int id = cursor
              .getInt(cursor.getColumnIndexOrThrow("ID"));
          int position = cursor
              .getInt(cursor
                  .getColumnIndexOrThrow("position"));
          WidgetGroup bean = new WidgetGroup(id, name);
          bean.setType(type);
          bean.setPosition(position);

          groupsList.add(bean);
        }
      }
      // Callers get null, not an empty list, when there are no groups. A query failure also
      // returns null, so both cases look the same.
      if (groupsList.isEmpty())
      {
        groupsList = null;
      }

    }
    catch (Exception e)
    {
      // The cursor and helper are closed here and again in finally. Both run on the failure path.
      if (cursor != null)
      {
        cursor.close();
      }

      if (dbhelper != null)
      {

        dbhelper.close();
      }
      return null;
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
      if (dbhelper != null)
      {
        dbhelper.close();
      }

    }

    return groupsList;
  }

  /**
   * Deletes only the group row. Its widgets and shortcuts are removed separately through
   * deleteWidgetForGroup and deleteShortcutForGroup.
   */
  public static int deleteGroup(Context context, WidgetGroup bean)
  {
    // -1 means an exception occurred, 0 means no row had this ID.
    int myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      // Define 'where' part of query.
      SQLiteDatabase db = dbhelper.getWritableDatabase();
      String selection = "ID = ?";
      // Specify arguments in placeholder order.
      String[] selectionArgs =
      {String.valueOf(bean.getId())};
      // Issue SQL statement.
      myReturn = db.delete("FlipprGroup", selection,
          selectionArgs);

    }
    catch (Exception e)
    {

    }
    finally
    {
      if (dbhelper != null)
        dbhelper.close();
    }
    return myReturn;
  }

  public static int updateGroup(Context context, WidgetGroup bean)
  {
    int myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      SQLiteDatabase db = dbhelper.getWritableDatabase();

      // Which row to update, based on the ID
      String selection = "ID = ? ";
      String[] selectionArgs =
      {String.valueOf(bean.getId())};
      ContentValues values = new ContentValues();
      // Same name encoding as addGroup, so that getAllGroups can recover the type. A type other
      // than 0 or 1 leaves the stored name unchanged and updates only the position.
      if (bean.getType() == 0)
        values.put("name", bean.getName());
      else if (bean.getType() == 1)
        values.put("name", "##" + bean.getName()
            + "##");
      values.put("position", bean.getPosition());

      // Returns the number of rows changed: 0 if the ID is absent, -1 if an exception occurred.
      myReturn = db.update("FlipprGroup", values, selection,
          selectionArgs);

    }
    catch (Exception e)
    {

    }
    finally
    {
      dbhelper.close();
    }

    return myReturn;
  }

  /**
   * Changes only the position column. The name and type are left as stored.
   */
  public static int updateGroupPosition(Context context, WidgetGroup bean, int newPosition)
  {
    int myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      SQLiteDatabase db = dbhelper.getWritableDatabase();

      // Which row to update, based on the ID
      String selection = "ID = ? ";
      String[] selectionArgs =
      {String.valueOf(bean.getId())};
      // New value for one column
      ContentValues values = new ContentValues();
      values.put("position", newPosition);

      myReturn = db.update("FlipprGroup", values, selection,
          selectionArgs);

    }
    catch (Exception e)
    {

    }
    finally
    {
      dbhelper.close();
    }

    return myReturn;
  }

  // Returns 1000 when the count cannot be determined
  public static int getNumberOfGroups(Context context)
  {
    Cursor cursor = null;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      SQLiteDatabase db = dbhelper.getReadableDatabase();
      String[] projection =
      {
          "ID",
          "name",
          "position"
      };

      // Get a cursor for all the Elements
      cursor = db.query("FlipprGroup", // The table to query
          projection, // The columns to return
          null, // The columns for the WHERE clause
          null, // The values for the WHERE clause
          null, // don't group the rows
          null, // don't filter by row groups
          null // The sort order
          );

      if (cursor != null)
      {
        // The count is the number of matching rows in the cursor. Only the finally block runs
        // after this return, closing the cursor and helper.
        return cursor.getCount();
      }
    }
    catch (Exception e)
    {

    }
    finally
    {
      if (cursor != null)
        cursor.close();
      if (dbhelper != null)
        dbhelper.close();
    }

    // Reached only when the query throws or returns no cursor. Callers must treat 1000 as
    // "unknown", not as a real count.
    return 1000;
  }

  /*------------------------------------------------------------------------
  ###### WIDGETS AND SHORTCUTS -- realted
  ---------------------------------------------------------------------------*/

  public static long addWidget(Context context, WidgetItem bean)
  {
    long myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      // Get the data repository in write mode
      SQLiteDatabase db = dbhelper.getWritableDatabase();

      // Create a new map of values, where column names are the keys
      ContentValues values = new ContentValues();

      // Widget rows take their ID from the bean instead of letting the table assign one. Inserting
      // an ID that already exists fails and returns -1.
      values.put("ID", bean.getId());
      values.put("groupid", bean.getGroupId());
      values.put("rowspan", bean.getRowSpan());
      values.put("colspan", bean.getColSpan());
      values.put("position", bean.getPosition());
      values.put("border", bean.getBorder());
      // Booleans are stored as the text "Y" or "N". The readers compare against "Y", so both sides
      // must keep this encoding.
      values.put("hideoninteract",
          bean.isHideOnInteraction() ? "Y" : "N");

      myReturn = db.insert("FlipprWidget", null, values);
    }
    catch (Exception e)
    {
      // The message is concatenated with "" so a null exception message still logs as "null"
      // rather than failing.
      Log.d("DBUtil", e.getMessage() + "");
    }
    finally
    {
      if (dbhelper != null)
        dbhelper.close();
    }
    return myReturn;
  }

  /**
   * Stores one package name per row. Nothing here rejects a name that is already stored.
   */
  public static long addBlacklistItem(Context context, String bean)
  {
    long myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      // Get the data repository in write mode
      SQLiteDatabase db = dbhelper.getWritableDatabase();

      // Create a new map of values, where column names are the keys
      ContentValues values = new ContentValues();

      values.put("package", bean);

      // Returns the new row id, or -1 on failure.
      myReturn = db.insert("FlipprBlacklist", null, values);
    }
    catch (Exception e)
    {
      Log.d("DBUtil", e.getMessage() + "");
    }
    finally
    {
      if (dbhelper != null)
        dbhelper.close();
    }
    return myReturn;
  }

  public static long addShortcut(Context context, ShortcutItem bean)
  {
    long myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      // Get the data repository in write mode
      SQLiteDatabase db = dbhelper.getWritableDatabase();

      // Create a new map of values, where column names are the keys
      ContentValues values = new ContentValues();

      values.put("groupid", bean.getGroupId());
      values.put("position", bean.getPosition());
      values.put("title", bean.getTitle());
      values.put("uri", bean.getUri());
      if (bean.getIcon() != null)
      {
        // The icon must be a FastBitmapDrawable. Any other Drawable throws ClassCastException,
        // which is caught below, and the insert is skipped with -1 returned.
        writeBitmap(values, "icon",
            ((FastBitmapDrawable) bean.getIcon()).getBitmap());
      }

      // Shortcut IDs are not set here, so the table assigns them.
      myReturn = db.insert("FlipprShortcut", null, values);
    }
    catch (Exception e)
    {
      Log.d("DBUtil", e.getMessage() + "");
    }
    finally
    {
      if (dbhelper != null)
        dbhelper.close();
    }
    return myReturn;
  }

  /**
   * Stores the bitmap as PNG bytes under the given key. A null bitmap adds nothing to the values,
   * so the column stays NULL on insert.
   */
  static void writeBitmap(ContentValues values, String key, Bitmap bitmap)
  {
    if (bitmap != null)
    {
      int size = bitmap.getWidth() * bitmap.getHeight() * 4;
      ByteArrayOutputStream out = new ByteArrayOutputStream(size);
      try
      {
        // PNG is lossless, so the quality value 100 has no effect on the output. The key is only
        // put when compression succeeds, so a failed write leaves the column unset rather than
        // holding partial bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.flush();
        out.close();
        values.put(key, out.toByteArray());
      }
      catch (IOException e)
      {
        Log.w("Favorite", "Could not write icon");
      }
    }
  }

  /**
   * Returns every widget across all groups ordered by position only, so positions from different
   * groups interleave. Returns null when there are none or on error.
   */
  public static List<WidgetItem> getAllWidgets(Context context)
  {
    Cursor cursor = null;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    List<WidgetItem> groupsList;
    try
    {
      groupsList = new ArrayList<WidgetItem>();
      SQLiteDatabase db = dbhelper.getReadableDatabase();
      String[] projection =
      {
          "ID",
          "groupid",
          "rowspan",
          "colspan",
          "position",
          "border",
          "hideoninteract"
      };
      // How you want the results sorted in the resulting Cursor
      String sortOrder = "position ASC";

      // Get a cursor for all the Elements
      cursor = db.query("FlipprWidget", // The table to query
          projection, // The columns to return
          null, // The columns for the WHERE clause
          null, // The values for the WHERE clause
          null, // don't group the rows
          null, // don't filter by row groups
          sortOrder // The sort order
          );

      if (cursor != null)
      {
        while (cursor.moveToNext())
        {
          int id = cursor.getInt(cursor
              .getColumnIndexOrThrow("ID"));
          int groupid = cursor.getInt(cursor
              .getColumnIndexOrThrow("groupid"));
          int rowSpan = cursor
              .getInt(cursor
                  .getColumnIndexOrThrow("rowspan"));
          int colSpan = cursor
              .getInt(cursor
                  .getColumnIndexOrThrow("colspan"));
          int position = cursor
              .getInt(cursor
                  .getColumnIndexOrThrow("position"));
          int border = cursor
              .getInt(cursor
                  .getColumnIndexOrThrow("border"));
          // Rows store "Y" or "N" (see addWidget), and the check ignores case. A NULL value throws
          // here, which aborts the whole read and returns null.
          boolean hideonInteraction = cursor
              .getString(cursor
                  .getColumnIndexOrThrow("hideoninteract"))
              .equalsIgnoreCase("Y") ? true : false;

          WidgetItem bean = new WidgetItem();
          bean.setId(id);
          bean.setGroupId(groupid);
          bean.setRowSpan(rowSpan);
          bean.setColSpan(colSpan);
          bean.setPosition(position);
          bean.setBorder(border);
          bean.setHideOnInteraction(hideonInteraction);

          groupsList.add(bean);
        }
      }
      if (groupsList.isEmpty())
      {
        groupsList = null;
      }

    }
    catch (Exception e)
    {
      if (cursor != null)
      {
        cursor.close();
      }

      if (dbhelper != null)
      {

        dbhelper.close();
      }
      return null;
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
      if (dbhelper != null)
      {
        dbhelper.close();
      }

    }

    return groupsList;
  }

  /**
   * Returns package names in table order, since no sort is given. Returns null when the list is
   * empty or the query fails.
   */
  public static List<String> getBlacklist(Context context)
  {
    Cursor cursor = null;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    List<String> groupsList;
    try
    {
      groupsList = new ArrayList<String>();
      SQLiteDatabase db = dbhelper.getReadableDatabase();
      String[] projection =
      {
          "package"
      };

      // Get a cursor for all the Elements
      cursor = db.query("FlipprBlacklist", // The table to query
          projection, // The columns to return
          null, // The columns for the WHERE clause
          null, // The values for the WHERE clause
          null, // don't group the rows
          null, // don't filter by row groups
          null // The sort order
          );

      if (cursor != null)
      {
        while (cursor.moveToNext())
        {
          String packageValue = cursor.getString(cursor
              .getColumnIndexOrThrow("package"));

          groupsList.add(packageValue);
        }
      }
      if (groupsList.isEmpty())
      {
        groupsList = null;
      }

    }
    catch (Exception e)
    {
      if (cursor != null)
      {
        cursor.close();
      }

      if (dbhelper != null)
      {

        dbhelper.close();
      }
      return null;
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
      if (dbhelper != null)
      {
        dbhelper.close();
      }

    }

    return groupsList;
  }

  /**
   * Icons are decoded and thumbnailed for every row, so cost grows with the number of shortcuts.
   * Returns null when there are none or on error.
   */
  public static List<ShortcutItem> getAllShortcuts(Context context)
  {
    Cursor cursor = null;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    List<ShortcutItem> groupsList;
    try
    {
      groupsList = new ArrayList<ShortcutItem>();
      SQLiteDatabase db = dbhelper.getReadableDatabase();
      String[] projection =
      {
          "ID",
          "groupid",
          "position",
          "title",
          "uri",
          "icon"
      };
      // How you want the results sorted in the resulting Cursor
      String sortOrder = "position ASC";

      // Get a cursor for all the Elements
      cursor = db.query("FlipprShortcut", // The table to query
          projection, // The columns to return
          null, // The columns for the WHERE clause
          null, // The values for the WHERE clause
          null, // don't group the rows
          null, // don't filter by row groups
          sortOrder // The sort order
          );

      if (cursor != null)
      {
        while (cursor.moveToNext())
        {
          int id = cursor.getInt(cursor
              .getColumnIndexOrThrow("ID"));
          int groupid = cursor.getInt(cursor
              .getColumnIndexOrThrow("groupid"));
          int position = cursor
              .getInt(cursor
                  .getColumnIndexOrThrow("position"));
          String title = cursor.getString(cursor
              .getColumnIndexOrThrow("title"));
          String uri = cursor.getString(cursor
              .getColumnIndexOrThrow("uri"));
          byte[] iconData = cursor.getBlob(cursor
              .getColumnIndexOrThrow("icon"));
          Drawable icon = null;
          // Fall back to the default activity icon when the stored one cannot be decoded
          try
          {
            // A NULL icon column gives a null blob, so iconData.length throws. That case and
            // undecodable bytes both land in the catch and get the platform default icon.
            Bitmap img = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
            // The thumbnail is built from the decoded bitmap using the context, not stored at full
            // size.
            icon = new FastBitmapDrawable(BitmapUtil.createBitmapThumbnail(img, context));
          }
          catch (Exception e)
          {
            // The fallback keeps each shortcut usable even when its stored icon is missing or
            // corrupt.
            final PackageManager packageManager = context.getPackageManager();
            icon = packageManager.getDefaultActivityIcon();
          }

          ShortcutItem bean = new ShortcutItem();
          bean.setId(id);
          bean.setGroupId(groupid);
          bean.setPosition(position);
          bean.setTitle(title);
          bean.setUri(uri);
          bean.setIcon(icon);

          groupsList.add(bean);
        }
      }
      if (groupsList.isEmpty())
      {
        groupsList = null;
      }

    }
    catch (Exception e)
    {
      if (cursor != null)
      {
        cursor.close();
      }
      if (dbhelper != null)
      {

        dbhelper.close();
      }
      return null;
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
      if (dbhelper != null)
      {
        dbhelper.close();
      }

    }

    return groupsList;
  }

  /**
   * Same mapping as getAllWidgets, but restricted to one group. Returns null when the group has no
   * widgets.
   */
  public static List<WidgetItem> getAllWidgetsForGroup(Context context, int ingroupid)
  {
    Cursor cursor = null;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    List<WidgetItem> groupsList;
    try
    {
      groupsList = new ArrayList<WidgetItem>();
      SQLiteDatabase db = dbhelper.getReadableDatabase();
      String[] projection =
      {
          "ID",
          "groupid",
          "rowspan",
          "colspan",
          "position",
          "border",
          "hideoninteract"
      };
      String sortOrder = "position ASC";
      // Filter results
      String selection = "groupid = ?";

      // The group id is passed as a bound string argument. SQLite compares it against the stored
      // groupid value.
      String[] selectionArgs =
      {
          ingroupid + ""
      };

      cursor = db.query("FlipprWidget", // The table to query
          projection, // The columns to return
          selection, // The columns for the WHERE clause
          selectionArgs, // The values for the WHERE clause
          null, // don't group the rows
          null, // don't filter by row groups
          sortOrder // The sort order
          );

      if (cursor != null)
      {
        while (cursor.moveToNext())
        {
          int id = cursor.getInt(cursor
              .getColumnIndexOrThrow("ID"));
          int groupid = cursor.getInt(cursor
              .getColumnIndexOrThrow("groupid"));
          int rowSpan = cursor
              .getInt(cursor
                  .getColumnIndexOrThrow("rowspan"));
          int colSpan = cursor
              .getInt(cursor
                  .getColumnIndexOrThrow("colspan"));
          int position = cursor
              .getInt(cursor
                  .getColumnIndexOrThrow("position"));
          int border = cursor
              .getInt(cursor
                  .getColumnIndexOrThrow("border"));
          boolean hideonInteraction = cursor
              .getString(cursor
                  .getColumnIndexOrThrow("hideoninteract"))
              .equalsIgnoreCase("Y") ? true : false;

          WidgetItem bean = new WidgetItem();
          bean.setId(id);
          bean.setGroupId(groupid);
          bean.setRowSpan(rowSpan);
          bean.setColSpan(colSpan);
          bean.setPosition(position);
          bean.setBorder(border);
          bean.setHideOnInteraction(hideonInteraction);

          groupsList.add(bean);
        }
      }
      if (groupsList.isEmpty())
      {
        groupsList = null;
      }

    }
    catch (Exception e)
    {
      if (cursor != null)
      {
        cursor.close();
      }

      if (dbhelper != null)
      {

        dbhelper.close();
      }
      return null;
    }
    finally
    {
      if (cursor != null)
      {
        cursor.close();
      }
      if (dbhelper != null)
      {
        dbhelper.close();
      }

    }

    return groupsList;
  }

  /**
   * Same mapping as getAllShortcuts, but restricted to one group. Returns null when the group has
   * no shortcuts.
   */
  public static List<ShortcutItem> getAllShortcutsForGroup(Context context, int ingroupid)
  {
    Cursor cursor = null;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    List<ShortcutItem> groupsList;
    try
    {
      groupsList = new ArrayList<ShortcutItem>();
      SQLiteDatabase db = dbhelper.getReadableDatabase();
      String[] projection =
      {
          "ID",
          "groupid",
          "position",
          "title",
          "uri",
          "icon"
      };
      // Filter results
      String selection = "groupid = ?";

      String[] selectionArgs =
      {
          ingroupid + ""
      };

      // How you want the results sorted in the resulting Cursor
      String sortOrder = "position ASC";

      cursor = db.query("FlipprShortcut", // The table to query
          projection, // The columns to return
          selection, // The columns for the WHERE clause
          selectionArgs, // The values for the WHERE clause
          null, // don't group the rows
          null, // don't filter by row groups
          sortOrder // The sort order
          );

      if (cursor != null)
      {
        while (cursor.moveToNext())
        {
          int id = cursor.getInt(cursor
              .getColumnIndexOrThrow("ID"));
          int groupid = cursor.getInt(cursor
              .getColumnIndexOrThrow("groupid"));
          int position = cursor
              .getInt(cursor
                  .getColumnIndexOrThrow("position"));
          String title = cursor.getString(cursor
              .getColumnIndexOrThrow("title"));
          String uri = cursor.getString(cursor
              .getColumnIndexOrThrow("uri"));
          byte[] iconData = cursor.getBlob(cursor
              .getColumnIndexOrThrow("icon"));
          Drawable icon = null;
          // Fall back to the default activity icon when the stored one cannot be decoded
          try
          {
            Bitmap img = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
            icon = new FastBitmapDrawable(BitmapUtil.createBitmapThumbnail(img, context));
          }
          catch (Exception e)
          {
            final PackageManager packageManager = context.getPackageManager();
            icon = packageManager.getDefaultActivityIcon();
          }

          ShortcutItem bean = new ShortcutItem();
          bean.setId(id);
          bean.setGroupId(groupid);
          bean.setPosition(position);
          bean.setTitle(title);
          bean.setUri(uri);
          bean.setIcon(icon);

          groupsList.add(bean);
        }
      }
      if (groupsList.isEmpty())
      {
        groupsList = null;
      }

    }
    catch (Exception e)
    {
      if (cursor != null)
      {
        cursor.close();
      }

      if (dbhelper != null)
      {

        dbhelper.close();
      }
      return null;
    }
    finally
    {
     
      if (cursor != null)
      {
        cursor.close();
      }
      if (dbhelper != null)
      {
        dbhelper.close();
      }

    }

    return groupsList;
  }

  /**
   * Removes all widget rows of a group and returns how many were deleted, or -1 on error.
   */
  public static int deleteWidgetForGroup(Context context, int groupId)
  {
    int myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      // Define 'where' part of query.
      SQLiteDatabase db = dbhelper.getWritableDatabase();
      String selection = "groupid = ?";
      // Specify arguments in placeholder order.
      String[] selectionArgs =
      {String.valueOf(groupId)};
      // Issue SQL statement.
      myReturn = db.delete("FlipprWidget", selection,
          selectionArgs);

    }
    catch (Exception e)
    {

    }
    finally
    {
      if (dbhelper != null)
        dbhelper.close();
    }
    return myReturn;
  }

  /**
   * Removes all shortcut rows of a group and returns how many were deleted, or -1 on error.
   */
  public static int deleteShortcutForGroup(Context context, int groupId)
  {
    int myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      // Define 'where' part of query.
      SQLiteDatabase db = dbhelper.getWritableDatabase();
      String selection = "groupid = ?";
      // Specify arguments in placeholder order.
      String[] selectionArgs =
      {String.valueOf(groupId)};
      // Issue SQL statement.
      myReturn = db.delete("FlipprShortcut", selection,
          selectionArgs);

    }
    catch (Exception e)
    {

    }
    finally
    {
      if (dbhelper != null)
        dbhelper.close();
    }
    return myReturn;
  }

  /**
   * Deletes by the bean's ID only. Other bean fields are not checked.
   */
  public static int deleteWidget(Context context, WidgetItem bean)
  {
    int myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      // Define 'where' part of query.
      SQLiteDatabase db = dbhelper.getWritableDatabase();
      String selection = "ID = ?";
      // Specify arguments in placeholder order.
      String[] selectionArgs =
      {String.valueOf(bean.getId())};
      // Issue SQL statement.
      myReturn = db.delete("FlipprWidget", selection,
          selectionArgs);

    }
    catch (Exception e)
    {

    }
    finally
    {
      if (dbhelper != null)
        dbhelper.close();
    }
    return myReturn;
  }

  /**
   * Returns the number of rows removed, 0 if the package was not listed, or -1 on error.
   */
  public static int deleteBlacklistItem(Context context, String bean)
  {
    int myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      // Define 'where' part of query.
      SQLiteDatabase db = dbhelper.getWritableDatabase();
      // Matches on the exact package string, so only identical names are removed. Duplicate
      // entries are all deleted.
      String selection = "package = ?";
      // Specify arguments in placeholder order.
      String[] selectionArgs =
      {String.valueOf(bean)};
      // Issue SQL statement.
      myReturn = db.delete("FlipprBlacklist", selection,
          selectionArgs);

    }
    catch (Exception e)
    {

    }
    finally
    {
      if (dbhelper != null)
        dbhelper.close();
    }
    return myReturn;
  }

  /**
   * Deletes by the bean's ID only. The icon and other fields are not checked.
   */
  public static int deleteShortcut(Context context, ShortcutItem bean)
  {
    int myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      // Define 'where' part of query.
      SQLiteDatabase db = dbhelper.getWritableDatabase();
      String selection = "ID = ?";
      // Specify arguments in placeholder order.
      String[] selectionArgs =
      {String.valueOf(bean.getId())};
      // Issue SQL statement.
      myReturn = db.delete("FlipprShortcut", selection,
          selectionArgs);

    }
    catch (Exception e)
    {

    }
    finally
    {
      if (dbhelper != null)
        dbhelper.close();
    }
    return myReturn;
  }

  /**
   * groupid is not written, so a widget keeps its group. This updates only its layout fields and
   * flag.
   */
  public static int updateWidget(Context context, WidgetItem bean)
  {
    int myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      SQLiteDatabase db = dbhelper.getWritableDatabase();

      // Which row to update, based on the ID
      String selection = "ID = ? ";
      String[] selectionArgs =
      {String.valueOf(bean.getId())};
      ContentValues values = new ContentValues();

      // Every layout field is overwritten from the bean, so the bean must hold the full current
      // state.
      values.put("rowspan", bean.getRowSpan());
      values.put("colspan", bean.getColSpan());
      values.put("position", bean.getPosition());
      values.put("border", bean.getBorder());
      values.put("hideoninteract",
          bean.isHideOnInteraction() ? "Y" : "N");

      myReturn = db.update("FlipprWidget", values, selection,
          selectionArgs);

    }
    catch (Exception e)
    {

    }
    finally
    {
      dbhelper.close();
    }
    return myReturn;
  }

  /**
   * Only the position is updated. Title, uri and icon changes on the bean are not saved.
   */
  public static int updateShortcut(Context context, ShortcutItem bean)
  {
    int myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      SQLiteDatabase db = dbhelper.getWritableDatabase();

      // Which row to update, based on the ID
      String selection = "ID = ? ";
      String[] selectionArgs =
      {String.valueOf(bean.getId())};
      // New value for one column
      ContentValues values = new ContentValues();

      values.put("position", bean.getPosition());

      myReturn = db.update("FlipprShortcut", values, selection,
          selectionArgs);

    }
    catch (Exception e)
    {

    }
    finally
    {
      dbhelper.close();
    }

    return myReturn;
  }

  /**
   * Writes the explicit position argument, ignoring the bean's own position.
   */
  public static int updateWidgetPosition(Context context, WidgetItem bean, int position)
  {
    int myReturn = -1;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      SQLiteDatabase db = dbhelper.getWritableDatabase();

      // Which row to update, based on the ID
      String selection = "ID = ? ";
      String[] selectionArgs =
      {String.valueOf(bean.getId())};
      // New value for one column
      ContentValues values = new ContentValues();

      values.put("position", position);

      myReturn = db.update("FlipprWidget", values, selection,
          selectionArgs);

    }
    catch (Exception e)
    {

    }
    finally
    {
      dbhelper.close();
    }

    return myReturn;
  }

  // Returns 1000 when the count cannot be determined
  public static int getNumberOfWidgetsForGroup(Context context, int groupid)
  {
    Cursor cursor = null;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      SQLiteDatabase db = dbhelper.getReadableDatabase();
      String[] projection =
      {
          "ID"
      };
      // Filter results
      String selection = "groupid = ?";

      String[] selectionArgs =
      {
          groupid + ""
      };

      cursor = db.query("FlipprWidget", // The table to query
          projection, // The columns to return
          selection, // The columns for the WHERE clause
          selectionArgs, // The values for the WHERE clause
          null, // don't group the rows
          null, // don't filter by row groups
          null // The sort order
          );

      if (cursor != null)
      {
        // Counts rows for the group. Only the ID column is projected because just the row count is
        // needed.
        return cursor.getCount();
      }
    }
    catch (Exception e)
    {

    }
    finally
    {
      if (cursor != null)
        cursor.close();
      if (dbhelper != null)
        dbhelper.close();
    }

    // Same 1000 sentinel as getNumberOfGroups when counting fails.
    return 1000;
  }

  // Returns 1000 when the count cannot be determined
  public static int getNumberOfShortcutsForGroup(Context context, int groupid)
  {
    Cursor cursor = null;
    FlipprDBSqlHelper dbhelper = new FlipprDBSqlHelper(context);
    try
    {
      SQLiteDatabase db = dbhelper.getReadableDatabase();
      String[] projection =
      {"ID"};
      // Filter results
      String selection = "groupid = ?";

      String[] selectionArgs =
      {
          groupid + ""
      };

      cursor = db.query("FlipprShortcut", // The table to query
          projection, // The columns to return
          selection, // The columns for the WHERE clause
          selectionArgs, // The values for the WHERE clause
          null, // don't group the rows
          null, // don't filter by row groups
          null // The sort order
          );

      if (cursor != null)
      {
        // Counts rows for the group. Only the ID column is projected because just the row count is
        // needed.
        return cursor.getCount();
      }
    }
    catch (Exception e)
    {

    }
    finally
    {
      if (cursor != null)
        cursor.close();
      if (dbhelper != null)
        dbhelper.close();
    }

    // Same 1000 sentinel as getNumberOfGroups when counting fails.
    return 1000;
  }

}
