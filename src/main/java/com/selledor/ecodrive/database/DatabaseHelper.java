package com.selledor.ecodrive.database;

import static com.selledor.ecodrive.database.DBConstants.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selledor.ecodrive.util.Utils;

/**
 * Class quản lý database của ứng dụng gồm method để tạo bảng trong database 
 * và method để update database khi có sự thay đổi version của database
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	
	/**
	 * Log tag constant; onUpgrade logs through Utils instead.
	 */
	private static final String TAG = "Ecodrive.DatabaseHelper";
	/**
	 * Opening always uses DATABASE_NAME and DATABASE_VERSION, so raising the version triggers
	 * onUpgrade on devices that already hold the file.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

    
	/**
	 * Runs once, when the database file does not exist yet; every table must be created here
	 * because no later step adds them.
	 */
	@Override
	/**
	 * Phương thức hành động lần đầu khi chạy ứng dụng để tạo bảng sử dụng trong database.
	 */
	public void onCreate(SQLiteDatabase db) {
		// One buffer is reused for each statement and cleared with delete(0, length) between them;
		// skipping a clear would join two CREATE statements into one invalid call.
		StringBuffer sql = new StringBuffer();
		
		// Bắt đầu tạo bảng location
		sql.append("CREATE TABLE ");
		sql.append(LOCATION_TABLE);
		// autoincrement makes SQLite never reuse an _id, even after rows are deleted.
		sql.append("  (_id INTEGER PRIMARY KEY autoincrement, ");
		sql.append(DATE_COLUMN);
		sql.append(" INTEGER, ");
		sql.append(LATITUDE_COLUMN);
		sql.append(" REAL, ");
		sql.append(LONGITUDE_COLUMN);
		sql.append(" REAL);");
		String strSql = sql.toString();
		db.execSQL(strSql);
		// Kết thúc tạo bảng location
		
		sql.delete(0, sql.length());
		// Bắt đầu tạo bảng bluetooth
		sql.append("CREATE TABLE "); 
		sql.append(BLUETOOTH_TABLE);
		sql.append(" (_id INTEGER PRIMARY KEY autoincrement, ");
		sql.append(VEHICLEID_COLUMN);
		sql.append(" TEXT, ");
		sql.append(MACADDRESS_COLUMN);
		sql.append(" TEXT);");
		db.execSQL(sql.toString());
		// Kết thúc tạo bảng bluetooth
		
		sql.delete(0, sql.length());
		// Bắt đầu tạo bảng sharing
		sql.append("CREATE TABLE ");
		sql.append(SHARING_TABLE);
		sql.append(" ( ");
		sql.append(USERID_COLUMN);
		// UserID is the primary key, so at most one sharing row exists per user; a second insert
		// with the same id fails unless it replaces.
		sql.append(" TEXT PRIMARY KEY, ");
		sql.append(FACEBOOKTOKEN_COLUMN);
		sql.append(" TEXT, ");
		sql.append(TWITTERTOKEN_COLUMN);
		sql.append(" TEXT,");
		sql.append(TWITTER_SECRETTOKEN_COLUMN);
		sql.append(" TEXT);");		
		db.execSQL(sql.toString());
		// Kết thúc tạo bảng sharing
		
		sql.delete(0, sql.length());
		// Bắt đầu tạo bảng car_configuration
		sql.append("CREATE TABLE ");
		// The column order here only affects the table layout; reads by column name are unaffected
		// by reordering.
		sql.append(CAR_CONFIGURATION + " (_id INTEGER PRIMARY KEY autoincrement,");
		sql.append(ID_VETTURA);
		sql.append(" INTEGER, ");
		sql.append(VEICOLO);
		sql.append(" TEXT, ");
		sql.append(CARROZZERIA);
		sql.append(" TEXT, ");
		sql.append(RST);
		sql.append(" TEXT, ");
		sql.append(CILINDRATA);
		sql.append(" REAL, "); 
		sql.append(MOTORIZZAZIONE);
		sql.append(" TEXT, ");
		sql.append(CAMBIO);
		sql.append(" TEXT, ");
		sql.append(TIPOLOGIA_CAMBIO);
		sql.append(" TEXT, ");
		sql.append(STOP_AND_START);
		sql.append(" INTEGER, ");
		sql.append(NOTE_VERSIONE);
		sql.append(" TEXT, ");
		sql.append(TAGLIA_PNEU_OMOLOGAZIONE);
		sql.append(" TEXT, ");
		sql.append(CIRCONF_ROTOLAMENTO);
		sql.append(" REAL, ");
		sql.append(COEF_SLITTAMENTO_RUOTE);
		sql.append(" REAL, ");
		sql.append(MOMENTO_INERZIA_RUOTE);
		sql.append(" REAL, ");	
		sql.append(B0);
		sql.append(" REAL, ");
		sql.append(B1);
		sql.append(" REAL, ");
		sql.append(B2);
		sql.append(" REAL, ");
		sql.append(DENSITA_ARIA);
		sql.append(" REAL, ");
		sql.append(COEF_RES_AEREODINAMICA);
		sql.append(" REAL, ");
		sql.append(AREA_FRONTALE);
		sql.append(" REAL, ");
		sql.append(PESO_TOTALE_A_VUOTO);
		sql.append(" REAL, ");
		sql.append(MASSA_ASSE_ANT);
		sql.append(" REAL, ");
		sql.append(MASSA_ASSE_POST);
		sql.append(" REAL, ");
		sql.append(I);
		sql.append(" REAL, ");
		sql.append(II);
		sql.append(" REAL, ");
		sql.append(III);
		sql.append(" REAL, ");
		sql.append(IV);
		sql.append(" REAL, ");
		sql.append(V);
		sql.append(" REAL, ");
		sql.append(VI);
		sql.append(" REAL, ");
		sql.append(RF);
		sql.append(" REAL, ");
		sql.append(T0);
		sql.append(" REAL, ");
		sql.append(T1);
		sql.append(" REAL, ");
		sql.append(FORZA_RES_FRENI);
		sql.append(" REAL, ");
		sql.append(MOMENTO_INERZIA_MOTORE);
		sql.append(" REAL, ");
		sql.append(DENSITA_COMBUSTIBILE);
		sql.append(" REAL, ");
		sql.append(RPM_MIN);
		sql.append(" INTEGER, ");
		sql.append(CONSUMO_AL_MINUTO);
		sql.append(" REAL, ");
		sql.append(PIANO_QUOTATO_MOT_RPM);
		sql.append(" TEXT, ");
		sql.append(PIANO_QUOTATO_MOT_POTENZA);
		sql.append(" TEXT, ");
		sql.append(PIANO_QUOTATO_MOT_CONSUMO);
		sql.append(" TEXT, ");
		sql.append(CURVA_POTENZA_RPM);
		sql.append(" TEXT, ");
		sql.append(CURVA_POTENZA_POT);
		sql.append(" TEXT, ");	
		sql.append(RENDIMENTO);
		sql.append(" REAL, ");
		sql.append(FUEL);
		sql.append(" TEXT, ");
		sql.append(POTERE_CALORIFERO);
		sql.append(" INTEGER, ");
		sql.append(COEFF_CONSUMI_ECODRIVE);
		sql.append(" REAL, ");
		sql.append(CO2_MISTO);
		sql.append(" INTEGER, ");
		sql.append(CDW_ANALOG_F0);
		sql.append(" INTEGER, ");
		sql.append(CDW_ANALOG_F1);
		sql.append(" INTEGER, ");
		sql.append(CDW_ANALOG_F2);
		sql.append(" INTEGER, ");
		sql.append(PROFESSIONAL);
		sql.append(" TEXT, ");
		sql.append(FUEL_TYPE);
		sql.append(" INTEGER); ");
		db.execSQL(sql.toString());
		// Kết thúc tạo bảng car_configuration
		
		sql.delete(0, sql.length());
		// Bắt đầu tạo bảng ecoindex
		sql.append("CREATE TABLE ");
		sql.append(ECOINDEX_TABLE);
		sql.append(" ( ");
		sql.append(USERID_COLUMN);
		// One ecoindex row per user, keyed by the same UserID column name as sharing.
		sql.append(" TEXT PRIMARY KEY, ");
		sql.append(ECOINDEX_COLUMN);
		sql.append(" INTEGER, ");
		sql.append(TIMESTAMP_COLUMN);
		sql.append(" TEXT);");
		db.execSQL(sql.toString());
		// Kết thúc tạo bảng ecoindex
		
		sql.delete(0, sql.length());
		// Bắt đầu tạo bảng badge
		sql.append("CREATE TABLE ");
		sql.append(BADGE);
		sql.append(" ( _id INTEGER PRIMARY KEY autoincrement, ");
		sql.append(VEHICLE_BADGE);
		sql.append(" TEXT, ");
		sql.append(BADGE_NEWBIE);
		sql.append(" INTEGER, ");
		sql.append(BADGE_DRIVING_KING);
		sql.append(" INTEGER, ");
		sql.append(BADGE_TRAVELLER);
		sql.append(" INTEGER, ");
		sql.append(BADGE_DRIVE_SOCIAL);
		sql.append(" INTEGER, ");
		sql.append(BADGE_DRIVE_GREENLOVER);
		sql.append(" INTEGER);");
		db.execSQL(sql.toString());
		// Kết thúc tạo bảng badge
	}
    

	/**
	 * Called when the stored version is lower than DATABASE_VERSION; it drops every table, so all
	 * saved data is lost on each version increase.
	 */
	@Override	
	/**
	 * Phương thức hành động nếu có sự thay đổi key DATABASE_VERSION 
	 * dùng để xóa các bảng cũ, và tạo ra các bảng mới
	 */
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Utils.shortLong("Upgrading database from version " + oldVersion + " to "+ newVersion + 
				", which will destroy all old data");

		// IF EXISTS keeps the upgrade from failing when a table was never created.
		db.execSQL("DROP TABLE IF EXISTS " + LOCATION_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + SHARING_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + BLUETOOTH_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + ECOINDEX_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + CAR_CONFIGURATION);
		db.execSQL("DROP TABLE IF EXISTS " + BADGE);
		// Recreates the full current schema; any new table must be dropped above and created in
		// onCreate, or the upgrade fails with "table already exists".
		onCreate(db);
	}
}
