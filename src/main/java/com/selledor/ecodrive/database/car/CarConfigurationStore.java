/*
 * Stores and searches car configuration rows in the "car_configuration" SQLite table, using a
 * DatabaseHelper. Writes turn a CarConfiguration into ContentValues through row(). Reads build a
 * WHERE clause with "?" placeholders alongside a list of arguments in the same order, query a
 * fixed set of ten columns, and turn each row back into a bean through carConfigurationByCursor.
 * Every database method opens its own handle and closes it, with any cursor, in a finally block,
 * so no connection is kept between calls. List searches return null rather than an empty list when
 * nothing matches.
 */
package com.selledor.ecodrive.database.car;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selledor.ecodrive.database.DatabaseHelper;
import com.selledor.ecodrive.database.car.bean.CarConfiguration;
import com.selledor.ecodrive.ui.model.car.Car;
import com.selledor.ecodrive.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarConfigurationStore {
	/**
	 * Created once per store. Each method gets a fresh database from it and closes that database
	 * before returning.
	 */
	private DatabaseHelper dbHelper;
	
	public CarConfigurationStore(Context context)
	{
		Utils.d("CarConfigurationStore constructor START");
		dbHelper = new DatabaseHelper(context);
		Utils.d("CarConfigurationStore constructor END");
	}
	
	/**
	 * Counts every row by querying the whole table and reading the cursor's count. An empty table
	 * gives 0, and -1 is returned only if the query yields no cursor. Query exceptions propagate
	 * after the finally block has closed what was opened.
	 */
	public int numberOfConfiguration()
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int n = -1;
		try
		{
			db = dbHelper.getReadableDatabase();
			cursor = db.query("car_configuration", null, null, null, null, null, null);
			
			if (cursor != null) 
			{
				n=cursor.getCount();
			} 
			
		}
		finally
		{
			if (db != null) db.close();
			if (cursor != null) cursor.close();
		}
		return n;
	}
	
	public void saveItem(CarConfiguration item)
	{
		// The values are built before the database is opened, so an exception thrown while reading
		// the item leaves no handle to close.
		ContentValues values = row(item);
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getWritableDatabase();
			// The row id that insert returns is not passed on, and the method returns nothing in
			// either case.
			db.insert("car_configuration", null, values);
			
		}
		finally
		{
			if (db != null) db.close();
		}
	}
	public void deleteAll(){
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			// A null where clause and null arguments make the delete apply to every row in the
			// table.
			db.delete("car_configuration", null, null);
		}
		finally
		{
			if (db != null) db.close();
		}
	}
	/**
     * Saves a list of car configurations in a single transaction.
     * @param ds The list of configurations
     */
    public void saveItem(ArrayList<CarConfiguration> ds)
    {
        SQLiteDatabase db = null;
        try
        {
            // All inserts in this call share one transaction. For an empty list, the transaction
            // is opened and committed with nothing in it.
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (CarConfiguration d : ds)
            {	
                ContentValues values = row(d);
                // On Android, insert reports a rejected row by returning -1 rather than by
                // throwing, so such a row does not stop the commit below.
                db.insert("car_configuration", null, values);
                values.clear();
            }
            // This is reached only if no exception was thrown in the loop. Without it,
            // endTransaction in the finally block rolls back every insert made by this call.
            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            // Exceptions are logged and not rethrown, so the caller cannot tell whether the list
            // was stored.
            Utils.printError(e);
        }
        finally
        {
            if (db != null)
            {
				// endTransaction must run before close. It has its own try so that a failure there
				// is logged instead of escaping from the finally block.
				try 
				{
					db.endTransaction();
					db.close();
				} catch (Exception e) {
					Utils.printError(e);
				}
            }
        }
    }
    
    /**
     * Finds all configurations that match a name, an RST variant, the Professional flag and
     * optional body filters. Every condition is joined with AND, and the result is null when no
     * row matches. A null nameSearch is concatenated as the text "null", which gives the pattern
     * "%null%".
     */
    public ArrayList<CarConfiguration> getCarsByVeicolo(String nameSearch, String evo, boolean isPro, String otherOption)
    {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<CarConfiguration> o = null;
        try
        {
        	db = dbHelper.getWritableDatabase();
        	StringBuffer query = new StringBuffer();
            
            // This must list every column that carConfigurationByCursor reads by name. A column
            // left out would make getColumnIndex return -1 for it.
            String CONF_COLUMNS[] = {"IDVettura", "Carrozzeria","Professional","Motorizzazione","Fuel","Cambio","StopAndStart", "RST", "TipologiaCambio", "Veicolo"};
            // Placeholders bind by position. Every "?" appended to query must therefore have its
            // value added to this list at the same point.
            List<String> CONF_COLUMN_VALUES_LIST = new ArrayList<String>();
            // Every clause ends with a space so that the next "AND" stays a separate token.
            query.append("Veicolo LIKE ? ");
    		CONF_COLUMN_VALUES_LIST.add("%"+nameSearch+"%");
    		// The comparison trims evo but is case-sensitive, so " EVO " matches here while "evo"
    		// falls through to the hyphen pattern. For example, evo "FL" gives RST LIKE 'FL%'.
    		if(evo!=null && evo.trim().equals("EVO"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("EVO%"); 
    		}else if(evo!=null && evo.trim().equals("FL"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("FL%"); 
    		}else
    		{
    			// Any other evo, null or empty included, keeps only RST values that contain a
    			// hyphen.
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("%-%"); 
    		}
    		
    		// The Professional filter is always applied: true requires the column to contain
    		// "VERO", and false requires it to contain "FALSO". No call returns both kinds.
    		if(isPro){
    				query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%VERO%");
    			}else{
        			query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%FALSO%");
    		}
    		
    		if(otherOption!=null)
    		{
    			// Splitting on commas turns the value into alternatives joined with OR. For
    			// example, "B, S" gives ( Carrozzeria LIKE ? OR  Carrozzeria LIKE ?) with "%B%"
    			// and "%S%". When the split yields one piece, the whole untrimmed otherOption is
    			// used. So "B," (the trailing empty piece is dropped) becomes "%B,%", and ""
    			// becomes "%%", which matches any non-null Carrozzeria.
    			String chasseys[]=otherOption.split(",");
    			if(chasseys.length==1)
    			{
    				query.append("AND Carrozzeria LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%"+otherOption+"%");
    			}else
    			{
    				query.append("AND (");
    				int j=0;
    				for(String k:chasseys)
    				{
    					// The counter j finds the last alternative, which is the only one written
    					// without a trailing " OR ".
    					if(j==chasseys.length-1){
    						query.append(" Carrozzeria LIKE ?");
    						CONF_COLUMN_VALUES_LIST.add("%"+k.trim()+"%");
    					}else{
    						query.append(" Carrozzeria LIKE ? OR ");
    						CONF_COLUMN_VALUES_LIST.add("%"+k.trim()+"%");
    					}
    					j++;
    				}
    				query.append(")");
    			}	
    		}
        	
        	// Only the clause text is logged. The bound argument values do not appear in it.
        	Utils.shortLong("QUERY "+query.toString());
        	
        	Utils.d("QUERY SELECT AUTO "+query.toString());
    		cursor = db.query("car_configuration", CONF_COLUMNS, query.toString(),
            		CONF_COLUMN_VALUES_LIST.toArray(new String[0]), null, null, null);
            
            if (cursor != null)
            {
                // When there are no rows, o stays null. Callers have to test for null, not for an
                // empty list.
                if (cursor.getCount() > 0)
                {
                    // The list is sized from the row count, and rows are added in cursor order,
                    // which is unspecified because no orderBy is given.
                    o = new ArrayList<CarConfiguration>(cursor.getCount());
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast())
                    {
                        o.add(carConfigurationByCursor(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        }
        finally
        {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return o;
    }
    
    /**
     * Same search as the four-argument version, with optional body and fuel filters added before
     * the Professional clause. When both carrozzeria and otherOption are given, both Carrozzeria
     * conditions must hold.
     */
    public ArrayList<CarConfiguration> getCarsByVeicolo(String nameSearch, String evo, String carrozzeria, String fuel, boolean isPro, String otherOption)
    {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<CarConfiguration> o = null;
        try
        {
        	db = dbHelper.getWritableDatabase();
        	StringBuffer query = new StringBuffer();
            
            String CONF_COLUMNS[] = {"IDVettura", "Carrozzeria","Professional","Motorizzazione","Fuel","Cambio","StopAndStart", "RST", "TipologiaCambio", "Veicolo"};
            List<String> CONF_COLUMN_VALUES_LIST = new ArrayList<String>();
            query.append("Veicolo LIKE ? ");
    		CONF_COLUMN_VALUES_LIST.add("%"+nameSearch+"%");
    		if(evo!=null && evo.trim().equals("EVO"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("EVO%"); 
    		}else if(evo!=null && evo.trim().equals("FL"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("FL%"); 
    		}else
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("%-%"); 
    		}
    		
    		// Blank values are skipped because of the trim check. Only the first character of
    		// carrozzeria is matched, so "Berlina" gives "%B%". A value with a leading space, such
    		// as " SW", passes the check and uses the space, which gives "% %".
    		if(carrozzeria!=null && !carrozzeria.trim().equals(""))
    		{
    			query.append("AND Carrozzeria LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+carrozzeria.substring(0, 1)+"%");
    		}
    		
    		// The trim is used only for the blank check. The fuel pattern is built from the
    		// untrimmed value.
    		if(fuel!=null && !fuel.trim().equals(""))
    		{
    			query.append("AND Fuel LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+fuel+"%");
    		}
    		
    		if(isPro){
    				query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%VERO%");
    			}else{
        			query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%FALSO%");
    		}
    		
    		if(otherOption!=null)
    		{
    			String chasseys[]=otherOption.split(",");
    			if(chasseys.length==1)
    			{
    				query.append("AND Carrozzeria LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%"+otherOption+"%");
    			}else
    			{
    				query.append("AND (");
    				int j=0;
    				for(String k:chasseys)
    				{
    					if(j==chasseys.length-1){
    						query.append(" Carrozzeria LIKE ?");
    						CONF_COLUMN_VALUES_LIST.add("%"+k.trim()+"%");
    					}else{
    						query.append(" Carrozzeria LIKE ? OR ");
    						CONF_COLUMN_VALUES_LIST.add("%"+k.trim()+"%");
    					}
    					j++;
    				}
    				query.append(")");
    			}	
    		}
        	
        	Utils.shortLong("QUERY 2"+query.toString());
        	cursor = db.query("car_configuration", CONF_COLUMNS, query.toString(),
            		CONF_COLUMN_VALUES_LIST.toArray(new String[0]), null, null, null);
            
            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    o = new ArrayList<CarConfiguration>(cursor.getCount());
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast())
                    {
                        o.add(carConfigurationByCursor(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        }
        finally
        {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return o;
    }
    
    /**
     * Extends the six-argument search with a motor filter. Here otherOption is not split: the
     * whole string, commas included, is one pattern, so "B,S" gives "%B,S%". Blank values are
     * skipped.
     */
    public ArrayList<CarConfiguration> getCarsByVeicolo(String nameSearch, String evo, String carrozzeria, String fuel, String motor, boolean isPro, String otherOption)
    {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<CarConfiguration> o = null;
        try
        {
        	db = dbHelper.getWritableDatabase();
        	StringBuffer query = new StringBuffer();
            
            String CONF_COLUMNS[] = {"IDVettura", "Carrozzeria","Professional","Motorizzazione","Fuel","Cambio","StopAndStart", "RST", "TipologiaCambio", "Veicolo"};
            List<String> CONF_COLUMN_VALUES_LIST = new ArrayList<String>();
            query.append("Veicolo LIKE ? ");
    		CONF_COLUMN_VALUES_LIST.add("%"+nameSearch+"%");
    		if(evo!=null && evo.trim().equals("EVO"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("EVO%"); 
    		}else if(evo!=null && evo.trim().equals("FL"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("FL%"); 
    		}else
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("%-%"); 
    		}
    		
    		if(carrozzeria!=null && !carrozzeria.trim().equals(""))
    		{
    			query.append("AND Carrozzeria LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+carrozzeria.substring(0, 1)+"%");
    		}
    		if(fuel!=null && !fuel.trim().equals(""))
    		{
    			query.append("AND Fuel LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+fuel+"%");
    		}
    		
    		// Like fuel, motor is matched as an untrimmed substring of Motorizzazione and is left
    		// out when blank.
    		if(motor!=null && !motor.trim().equals(""))
        	{
        		query.append("AND Motorizzazione LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+motor+"%");
        	}
    		
    		if(isPro){
    				query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%VERO%");
    			}else{
        			query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%FALSO%");
    		}
    		
    		if(otherOption!=null && !otherOption.trim().equals(""))
    		{
    			query.append("AND Carrozzeria LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("%"+otherOption+"%");
    		}
        	
        	Utils.shortLong("QUERY "+query.toString());
        	cursor = db.query("car_configuration", CONF_COLUMNS, query.toString(),
            		CONF_COLUMN_VALUES_LIST.toArray(new String[0]), null, null, null);
            
            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    o = new ArrayList<CarConfiguration>(cursor.getCount());
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast())
                    {
                        o.add(carConfigurationByCursor(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        }
        finally
        {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return o;
    }
    
    /**
     * Applies every filter of the seven-argument search plus the transmission type. It returns
     * only the first row of an unordered result, or null when nothing matches, and ignores any
     * further rows.
     */
    public CarConfiguration getCarsByVeicolo(String nameSearch, String evo, String carrozzeria, String fuel, String motor, String transmission, boolean isPro, String otherOption)
    {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        CarConfiguration o = null;
        try
        {
        	db = dbHelper.getWritableDatabase();
        	StringBuffer query = new StringBuffer();
            
            String CONF_COLUMNS[] = {"IDVettura", "Carrozzeria","Professional","Motorizzazione","Fuel","Cambio","StopAndStart", "RST", "TipologiaCambio", "Veicolo"};
            List<String> CONF_COLUMN_VALUES_LIST = new ArrayList<String>();
            query.append("Veicolo LIKE ? ");
    		CONF_COLUMN_VALUES_LIST.add("%"+nameSearch+"%");
    		if(evo!=null && evo.trim().equals("EVO"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("EVO%"); 
    		}else if(evo!=null && evo.trim().equals("FL"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("FL%"); 
    		}else
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("%-%"); 
    		}
    		
    		if(carrozzeria!=null && !carrozzeria.trim().equals(""))
        	{
    			query.append("AND Carrozzeria LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+carrozzeria.substring(0, 1)+"%");
        	}
    		
    		if(fuel!=null && !fuel.trim().equals(""))
        	{
        		query.append("AND Fuel LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+fuel+"%");
        	}
    		
    		if(motor!=null && !motor.trim().equals(""))
        	{
        		query.append("AND Motorizzazione LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+motor+"%");
        	}
    		
    		// Matches TipologiaCambio as a substring, not Cambio, which this search never filters
    		// on.
    		if(transmission!=null && !transmission.trim().equals(""))
        	{
        		query.append("AND TipologiaCambio LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+transmission+"%");
        	}
    		
    		if(isPro){
    				query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%VERO%");
    			}else{
        			query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%FALSO%");
    		}
    		
    		if(otherOption!=null && !otherOption.trim().equals(""))
    		{
    			query.append("AND Carrozzeria LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("%"+otherOption+"%");
    		}
        	
        	Utils.shortLong("QUERY "+query.toString());
        	cursor = db.query("car_configuration", CONF_COLUMNS, query.toString(),
            		CONF_COLUMN_VALUES_LIST.toArray(new String[0]), null, null, null);
            
            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    // Only the first row is turned into a bean. The cursor is closed in the
                    // finally block without reading the rest.
                    cursor.moveToFirst();
                    o=carConfigurationByCursor(cursor);
                }
            }
        }
        finally
        {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return o;
    }
    
    /**
     * Returns true if any configuration with the given id, optional name and RST variant has
     * Professional equal to "VERO". An id that is not one to five digits, or a null car, returns
     * false without a query.
     */
    public boolean isProfessional(String idVeicolo, Car selectedCar)
    {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean hasPro=false;
        if((idVeicolo!=null && idVeicolo.matches("^[0-9]{1,5}$")) && selectedCar!=null)
        {
	        try
	        {
	        	db = dbHelper.getReadableDatabase();
	        	StringBuffer query = new StringBuffer();
	            
	            String CONF_COLUMNS[] = {"Professional"};
	            List<String> CONF_COLUMN_VALUES_LIST = new ArrayList<String>();
	            query.append("IDVettura= ?");
	            // Parsing and reformatting strips leading zeros, so "007" is bound as "7". Five
	            // digits at most (99999) always fits in an int.
	            CONF_COLUMN_VALUES_LIST.add(String.valueOf(Integer.parseInt(idVeicolo)));
	            // Unlike the searches, the name condition here is added only when nameSearch is
	            // non-empty.
	            if(selectedCar.getNameSearch()!=null && !selectedCar.getNameSearch().equals(""))
        		{
	            	query.append(" AND Veicolo LIKE ?");
	            	CONF_COLUMN_VALUES_LIST.add("%"+selectedCar.getNameSearch()+"%");
        		}
	    		// As in the search methods, "EVO" and "FL" select RST values that start with them
	    		// and any other value, null included, RST values that contain a hyphen.
	    		if(selectedCar.getEvo()!=null && selectedCar.getEvo().trim().equals("EVO"))
	    		{
	    			query.append(" AND RST LIKE ?");
        			CONF_COLUMN_VALUES_LIST.add("EVO%"); 
	    		}else if(selectedCar.getEvo()!=null && selectedCar.getEvo().trim().equals("FL"))
	    		{
	    			// The pattern is written into the SQL text, so no argument is added to the
	    			// list. The list then holds only the id, the optional name and, in the EVO
	    			// case, one pattern.
	    			query.append("AND RST LIKE 'FL%' "); 
	    		}else
	    		{
		    		query.append("AND RST LIKE '%-%' "); 
	    		}
	    		
	            Utils.shortLong("PROFESSIONAL "+query.toString());
	            
	    		cursor = db.query("car_configuration", CONF_COLUMNS, query.toString(),
	            		CONF_COLUMN_VALUES_LIST.toArray(new String[0]), null, null, null);
	            
	            if (cursor != null)
	            {
	                if (cursor.getCount() > 0)
	                {
	                    cursor.moveToFirst();
	                    while (!cursor.isAfterLast())
	                    {
	                        // This compares exactly with "VERO", whereas the searches use a
	                        // substring LIKE. A null Professional value makes equals throw a
	                        // NullPointerException.
	                        String res=cursor.getString(cursor.getColumnIndex("Professional"));
	                        // The loop keeps scanning after a match. The flag only ever goes from
	                        // false to true, so row order does not affect the result.
	                        if(res.equals("VERO"))
	                        	hasPro=true;
	                        cursor.moveToNext();
	                    }
	                }
	            }
	        }
	        finally
	        {
	            if (db != null) db.close();
	            if (cursor != null) cursor.close();
	        }
        }
        return hasPro;
    }
    
    /**
     * Loads the configurations whose IDVettura is in the list. For [3, 8] the clause is
     * "IDVettura= ? OR IDVettura= ? " with arguments "3" and "8". An empty list runs no query and
     * returns null, and a null list throws at l.size().
     */
    public ArrayList<CarConfiguration> searchCarsByEcoIndexSpecId(ArrayList<Integer> l)
    {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<CarConfiguration> o = null;
        try
        {
        	// The database is opened only inside this branch, so the null checks in finally also
        	// cover the empty-list case.
        	if(l.size()>0)
        	{
        		db = dbHelper.getWritableDatabase();
        		StringBuffer query = new StringBuffer();
                String CONF_COLUMNS[] = {"IDVettura", "Carrozzeria","Professional","Motorizzazione","Fuel","Cambio","StopAndStart", "RST", "TipologiaCambio", "Veicolo"};
                List<String> CONF_COLUMN_VALUES_LIST = new ArrayList<String>();
                // Each id becomes one bound variable, so the list length is limited by SQLite's
                // cap on variables per statement. A repeated id adds a placeholder but does not
                // repeat the row.
                for(int i=0;i<l.size();i++)
                {
                	if(i==l.size()-1)
                	{
                		query.append("IDVettura= ? ");
                		CONF_COLUMN_VALUES_LIST.add(String.valueOf(l.get(i).intValue()));
                	}else
                	{
                		query.append("IDVettura= ? OR ");
                		CONF_COLUMN_VALUES_LIST.add(String.valueOf(l.get(i).intValue()));
                	}
                }
        		
            	Utils.shortLong("INDEX QUERY "+query.toString());
        		cursor = db.query("car_configuration", CONF_COLUMNS, query.toString(),
                		CONF_COLUMN_VALUES_LIST.toArray(new String[0]), null, null, null);
                
                if (cursor != null)
                {
                    if (cursor.getCount() > 0)
                    {
                        o = new ArrayList<CarConfiguration>(cursor.getCount());
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast())
                        {
                            o.add(carConfigurationByCursor(cursor));
                            cursor.moveToNext();
                        }
                    }
                }
        	}
        }
        finally
        {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return o;
    }
    
    /**
     * Looks up one configuration by IDVettura. A negative id returns null without touching the
     * database.
     */
    public CarConfiguration searchCarsByEcoIndexSpecId(int id_spec_ecoindex)
    {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        CarConfiguration o = null;
        try
        {
        	if(id_spec_ecoindex>-1)
        	{
        		db = dbHelper.getWritableDatabase();
                String CONF_COLUMNS[] = {"IDVettura", "Carrozzeria","Professional","Motorizzazione","Fuel","Cambio","StopAndStart", "RST", "TipologiaCambio", "Veicolo"};
                
        		cursor = db.query("car_configuration", CONF_COLUMNS, "IDVettura= ?",
                		new String[]{String.valueOf(id_spec_ecoindex)}, null, null, null);
                
                if (cursor != null)
                {
                    if (cursor.getCount() > 0)
                    {
                        cursor.moveToFirst();
                        // Each row overwrites o, so if several rows share the id, the last one
                        // read is returned.
                        while (!cursor.isAfterLast())
                        {
                            o=carConfigurationByCursor(cursor);
                            cursor.moveToNext();
                        }
                    }
                }
        	}
        }
        finally
        {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return o;
    }
    
    /**
     * Called instead of the int overload whenever the argument is typed as Integer. A null
     * argument throws at intValue before any database access, and a negative value returns null.
     */
    public CarConfiguration searchCarsByEcoIndexSpecId(Integer id_spec_ecoindex)
    {
    	SQLiteDatabase db = null;
        Cursor cursor = null;
        CarConfiguration o = null;
        try
        {
        	if(id_spec_ecoindex.intValue()>-1)
        	{
        		db = dbHelper.getWritableDatabase();
        		cursor = db.query(
        				"car_configuration",
        				new String[]{"IDVettura", "Carrozzeria","Professional","Motorizzazione","Fuel","Cambio","StopAndStart", "RST", "TipologiaCambio", "Veicolo"},
        				"IDVettura = ?",
                		new String[] { String.valueOf(id_spec_ecoindex.intValue())},
                		null,
        				null, 
        				null);
        		if (cursor != null) 
        		{
        			if (cursor.getCount() > 0)
        			{
        				cursor.moveToFirst();
        				while (!cursor.isAfterLast())
        				{
        					// As in the int overload, when several rows share the id the last one
        					// read wins.
        					o=carConfigurationByCursor(cursor);
        					cursor.moveToNext();
        				}
        			}
        		}
        	}
        }
        finally
        {
        	if (db != null) db.close();
        	if (cursor != null) cursor.close();
        }
        return o;
    }
	
	/* -------------------------------------------------------------------------------------------------- */
	// AUXILIARY METHODS
	private CarConfiguration carConfigurationByCursor(Cursor cursor)
	{
		CarConfiguration cConfig = new CarConfiguration();
		
		// Columns are looked up by name, so their position in the query's column array does not
		// matter, but each one must be present in it.
		cConfig.setIdVettura(cursor.getInt(cursor.getColumnIndex("IDVettura")));
		cConfig.setVeicolo(cursor.getString(cursor.getColumnIndex("Veicolo")));
		cConfig.setCarrozzeria(cursor.getString(cursor.getColumnIndex("Carrozzeria")));
		cConfig.setRST(cursor.getString(cursor.getColumnIndex("RST")));
		cConfig.setMotorizzazione(cursor.getString(cursor.getColumnIndex("Motorizzazione")));
		cConfig.setCambio(cursor.getString(cursor.getColumnIndex("Cambio")));
		cConfig.setTipologiaCambio(cursor.getString(cursor.getColumnIndex("TipologiaCambio")));
		cConfig.setStopAndStart(cursor.getString(cursor.getColumnIndex("StopAndStart")));
		cConfig.setFuel(cursor.getString(cursor.getColumnIndex("Fuel")));
		cConfig.setProfessional(cursor.getString(cursor.getColumnIndex("Professional")));
		return cConfig;
	}
	/**
	 * Maps a bean to a full table row. The keys must equal the table's column names, and they
	 * cover many more columns than the searches read back.
	 */
	private ContentValues row(CarConfiguration item)
	{
		ContentValues values = new ContentValues();
		values.put("IDVettura", item.getIdVettura());
		values.put("Veicolo", item.getVeicolo());
		values.put("Carrozzeria", item.getCarrozzeria());
		values.put("RST", item.getRST());
		values.put("Cilindrata", item.getCilindrata());
		values.put("Motorizzazione", item.getMotorizzazione());
		values.put("Cambio", item.getCambio());
		values.put("TipologiaCambio", item.getTipologiaCambio());
		values.put("StopAndStart", item.getStopAndStart());
		values.put("NoteVersione", item.getNoteVersione());
		values.put("TagliaPneuOmologazione", item.getTagliaPneuOmologazione());
		values.put("CirconfRotolomento", item.getCirconfRotolomento());
		values.put("CoefSlittamentoRuote", item.getCoefSlittamentoRuote());
		values.put("MomentoInerziaRuote", item.getMomentoInerziaRuote());
		values.put("B0", item.getB0());
		values.put("B1", item.getB1());
		values.put("B2", item.getB2());
		values.put("DensitaAria", item.getDensitaAria());
		values.put("CoefResAereodinamica", item.getCoefResAereodinamica());
		values.put("AreaFrontale", item.getAreaFrontale());
		values.put("PesoTotaleAVuoto", item.getPesoTotaleAVuoto());
		values.put("MassaAsseAnt", item.getMassaAsseAnt());
		values.put("MassaAssePost", item.getMassaAssePost());
		values.put("I", item.getI());
		values.put("II", item.getII());
		values.put("III", item.getIII());
		values.put("IV", item.getIV());
		values.put("V", item.getV());
		values.put("VI", item.getVI());
		values.put("RF", item.getRF());
		values.put("T0", item.getT0());
		values.put("T1", item.getT1());
		values.put("ForzaResFreni", item.getForzaResFreni());
		values.put("MomentoInerziaMotore", item.getMomentoInerziaMotore());
		values.put("DensitaCombustibile", item.getDensitaCombustibile());
		values.put("RPMMin", item.getRPMMin());
		values.put("ConsumoAlMinuto", item.getConsumoAlMinuto());
		values.put("PianoQuotatoMotRPM", item.getPianoQuotatoMotRPM());
		values.put("PianoQuotatoMotPotenza", item.getPianoQuotatoMotPotenza());
		values.put("PianoQuotatoMotConsumo", item.getPianoQuotatoMotConsumo());
		values.put("CurvaPotenzaRPM", item.getCurvaPotenzaRPM());
		values.put("CurvaPotenzaPot", item.getCurvaPotenzaPot());
		values.put("Rendimento", item.getRendimento());
		values.put("Fuel", item.getFuel());
		values.put("PotereCalorifero", item.getPotereCalorifero());
		values.put("CoeffConsumiEcodrive", item.getCoefConsumiEcodrive());
		values.put("Co2Misto", item.getCO2Misto());
		values.put("CDWAnalogF0", item.getCdwAnalogF0());
		values.put("CDWAnalogF1", item.getCdwAnalogF1());
		values.put("CDWAnalogF2", item.getCdwAnalogF2());
		values.put("Professional", item.getProfessional());
		values.put("FuelType", item.getFuelType());
		return values;
	}
	
	/**
	 * Turns a text row into a bean without touching the database. The array needs at least nine
	 * entries, each non-null, and every value is trimmed.
	 */
	public CarConfiguration item(String[] row)
	{
		CarConfiguration cConfig = new CarConfiguration();
		// Commas become dots before parsing, but parseInt accepts only whole numbers, so "12"
		// parses while "12,0" (becoming "12.0") throws NumberFormatException.
		cConfig.setIdVettura(Integer.parseInt(row[0].trim().replace(",",".")));
		cConfig.setVeicolo(row[1].trim());
		cConfig.setCarrozzeria(row[2].trim());
		cConfig.setRST(row[3].trim());
		cConfig.setMotorizzazione(row[4].trim());
		// Index 5 fills TipologiaCambio. Cambio is not set from the text row.
		cConfig.setTipologiaCambio(row[5].trim());
		cConfig.setStopAndStart(row[6].trim());
		cConfig.setFuel(row[7].trim());
		cConfig.setProfessional(row[8].trim());
		return cConfig;
	}

	/**
	 * Same as the six-argument search, but several motor values are combined with OR. ["1.2",
	 * "1.4"] gives "AND (Motorizzazione LIKE ? OR Motorizzazione LIKE ?) ". A single value adds
	 * one AND clause, an empty list adds no motor filter, and a null list throws at size().
	 */
	public ArrayList<CarConfiguration> getCarsByVeicolo(String nameSearch, String evo, String carrozzeria, String fuel, ArrayList<String> motorizz, boolean isPro, String otherOption) {
		SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<CarConfiguration> o = null;
        try
        {
        	db = dbHelper.getWritableDatabase();
        	StringBuffer query = new StringBuffer();
            
            String CONF_COLUMNS[] = {"IDVettura", "Carrozzeria","Professional","Motorizzazione","Fuel","Cambio","StopAndStart", "RST", "TipologiaCambio", "Veicolo"};
            List<String> CONF_COLUMN_VALUES_LIST = new ArrayList<String>();
            query.append("Veicolo LIKE ? ");
    		CONF_COLUMN_VALUES_LIST.add("%"+nameSearch+"%");
    		if(evo!=null && evo.trim().equals("EVO"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("EVO%"); 
    		}else if(evo!=null && evo.trim().equals("FL"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("FL%"); 
    		}else
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("%-%"); 
    		}
    		
    		if(carrozzeria!=null && !carrozzeria.trim().equals(""))
    		{
    			query.append("AND Carrozzeria LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+carrozzeria.substring(0, 1)+"%");
    		}
    		
    		if(fuel!=null && !fuel.trim().equals(""))
    		{
    			query.append("AND Fuel LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+fuel+"%");
    		}

    		if(motorizz.size()>1)
    		{
    			query.append("AND (");
    			int j=0;
    			for(String k:motorizz)
    			{
    				// The counter j both selects the element and marks the last one, which closes
    				// the parenthesis instead of adding " OR ".
    				if(j<motorizz.size()-1){
    					query.append("Motorizzazione LIKE ? OR ");
    					CONF_COLUMN_VALUES_LIST.add("%"+motorizz.get(j)+"%");
    				}else{
    					query.append("Motorizzazione LIKE ?) ");
    					CONF_COLUMN_VALUES_LIST.add("%"+motorizz.get(j)+"%");
    				}
    				j++;
    			}
    		}
    		else if(motorizz.size()==1)
    		{
    			query.append("AND Motorizzazione LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+motorizz.get(0)+"%");
    		}
    		
    		if(isPro){
    				query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%VERO%");
    			}else{
        			query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%FALSO%");
    		}
    		
    		if(otherOption!=null)
    		{
    			String chasseys[]=otherOption.split(",");
    			if(chasseys.length==1)
    			{
    				query.append("AND Carrozzeria LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%"+otherOption+"%");
    			}else
    			{
    				query.append("AND (");
    				int j=0;
    				for(String k:chasseys)
    				{
    					if(j==chasseys.length-1){
    						query.append(" Carrozzeria LIKE ?");
    						CONF_COLUMN_VALUES_LIST.add("%"+k.trim()+"%");
    					}else{
    						query.append(" Carrozzeria LIKE ? OR ");
    						CONF_COLUMN_VALUES_LIST.add("%"+k.trim()+"%");
    					}
    					j++;
    				}
    				query.append(")");
    			}	
    		}
        	
        	Utils.shortLong("QUERY "+query.toString());
        	cursor = db.query("car_configuration", CONF_COLUMNS, query.toString(),
            		CONF_COLUMN_VALUES_LIST.toArray(new String[0]), null, null, null);
            
            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    o = new ArrayList<CarConfiguration>(cursor.getCount());
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast())
                    {
                        o.add(carConfigurationByCursor(cursor));
                        cursor.moveToNext();
                    }
                }
            }
        }
        finally
        {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return o;
	}

	/**
	 * Single-result form of the list-of-motors search with a transmission filter. It returns the
	 * first row of an unordered result, or null, and a null motor list throws at size().
	 */
	public CarConfiguration getCarsByVeicolo(String nameSearch, String evo, String carrozzeria, String fuel, ArrayList<String> motor,
			String transmission, boolean isPro, String otherOption) {
		SQLiteDatabase db = null;
        Cursor cursor = null;
        CarConfiguration o = null;
        try
        {
        	db = dbHelper.getWritableDatabase();
        	StringBuffer query = new StringBuffer();
            
            String CONF_COLUMNS[] = {"IDVettura", "Carrozzeria","Professional","Motorizzazione","Fuel","Cambio","StopAndStart", "RST", "TipologiaCambio", "Veicolo"};
            List<String> CONF_COLUMN_VALUES_LIST = new ArrayList<String>();
            query.append("Veicolo LIKE ? ");
    		CONF_COLUMN_VALUES_LIST.add("%"+nameSearch+"%");
    		if(evo!=null && evo.trim().equals("EVO"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("EVO%"); 
    		}else if(evo!=null && evo.trim().equals("FL"))
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("FL%"); 
    		}else
    		{
    			query.append("AND RST LIKE ? ");
    			CONF_COLUMN_VALUES_LIST.add("%-%"); 
    		}
    		
    		if(carrozzeria!=null && !carrozzeria.trim().equals(""))
        	{
    			query.append("AND Carrozzeria LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+carrozzeria.substring(0, 1)+"%");
        	}
    		
    		if(fuel!=null && !fuel.trim().equals(""))
        	{
        		query.append("AND Fuel LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+fuel+"%");
        	}
    		
    		// Builds the same OR group of motor patterns as the seven-argument list version, with
    		// the values read by index j.
    		if(motor.size()>1)
    		{
    			query.append("AND (");
    			int j=0;
    			for(String k:motor)
    			{
    				if(j<motor.size()-1){
    					query.append("Motorizzazione LIKE ? OR ");
    					CONF_COLUMN_VALUES_LIST.add("%"+motor.get(j)+"%");
    				}else{
    					query.append("Motorizzazione LIKE ?) ");
    					CONF_COLUMN_VALUES_LIST.add("%"+motor.get(j)+"%");
    				}
    				j++;
    			}
    		}
    		else if(motor.size()==1)
    		{
    			query.append("AND Motorizzazione LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+motor.get(0)+"%");
    		}
    		
    		if(transmission!=null && !transmission.trim().equals(""))
        	{
        		query.append("AND TipologiaCambio LIKE ? ");
        		CONF_COLUMN_VALUES_LIST.add("%"+transmission+"%");
        	}
    		
    		if(isPro){
    				query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%VERO%");
    			}else{
        			query.append("AND Professional LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%FALSO%");
    		}
    		
    		// The comma-separated body alternatives work as in the first search. A non-null
    		// otherOption always adds a Carrozzeria condition, even when it is empty.
    		if(otherOption!=null)
    		{
    			String chasseys[]=otherOption.split(",");
    			if(chasseys.length==1)
    			{
    				query.append("AND Carrozzeria LIKE ? ");
        			CONF_COLUMN_VALUES_LIST.add("%"+otherOption+"%");
    			}else
    			{
    				query.append("AND (");
    				int j=0;
    				for(String k:chasseys)
    				{
    					if(j==chasseys.length-1){
    						query.append(" Carrozzeria LIKE ?");
    						CONF_COLUMN_VALUES_LIST.add("%"+k.trim()+"%");
    					}else{
    						query.append(" Carrozzeria LIKE ? OR ");
    						CONF_COLUMN_VALUES_LIST.add("%"+k.trim()+"%");
    					}
    					j++;
    				}
    				query.append(")");
    			}	
    		}
        	
        	Utils.shortLong("QUERY "+query.toString());
        	cursor = db.query("car_configuration", CONF_COLUMNS, query.toString(),
            		CONF_COLUMN_VALUES_LIST.toArray(new String[0]), null, null, null);
            
            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    // Only the first row is mapped. Any other matching rows are discarded when the
                    // cursor is closed.
                    cursor.moveToFirst();
                    o=carConfigurationByCursor(cursor);
                }
            }
        }
        finally
        {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return o;
	}


}
