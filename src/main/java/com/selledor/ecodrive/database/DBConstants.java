/*
 * Holds the SQLite file name, schema version and every table and column name that
 * DatabaseHelper.onCreate splices into its CREATE TABLE statements, so schema text and queries
 * written against these names share one spelling. onCreate runs only when the database file does
 * not exist yet. Renaming a value here without raising DATABASE_VERSION therefore leaves installed
 * databases with the old names.
 */
package com.selledor.ecodrive.database;

/**
 * DatabaseHelper reads these members through a static import. Every field of an interface is
 * implicitly public static final, so the explicit modifiers from B0 onward change nothing.
 */
public interface DBConstants {

	/**
	 * Created as a TEXT column of the ecoindex table rather than INTEGER, so stored timestamps
	 * sort as strings.
	 */
	String TIMESTAMP_COLUMN = "timestamp";
	
	/**
	 * Passed together with DATABASE_VERSION to the SQLiteOpenHelper constructor as the database
	 * file name.
	 */
	String DATABASE_NAME = "ecodrive.db";
	
	// If you change the database schema, you must increment the database version. 
	int DATABASE_VERSION = 1;
	
	/**
	 * The table and its column share the value ecoindex. SQLite keeps table and column names
	 * apart, so this does not clash.
	 */
	String ECOINDEX_TABLE = "ecoindex";
	String ECOINDEX_COLUMN = "ecoindex";
	
	// Tablename và hằng cho fiatOnline
	String LOCATION_TABLE = "location";
	/**
	 * Created as INTEGER in the location table, next to the REAL latitude and longitude columns
	 * and an autoincrement _id.
	 */
	String DATE_COLUMN = "Date";
	String LATITUDE_COLUMN = "Latitude";
	String LONGITUDE_COLUMN = "Longitude";
	
	// Tablename và hằng cho fiatOnline
	String BLUETOOTH_TABLE = "bluetooth";
	String VEHICLEID_COLUMN = "VehicleID";
	String MACADDRESS_COLUMN = "MacAddress";
	
	// Tablename và hằng cho fiatOnline
	String SHARING_TABLE = "sharing";
	/**
	 * Primary key of both the sharing and the ecoindex tables. Each table holds at most one row
	 * per user id, and a plain insert of an existing id fails.
	 */
	String USERID_COLUMN = "UserID";
	String FACEBOOKTOKEN_COLUMN = "FacebookToken";
	String TWITTERTOKEN_COLUMN = "TwitterToken";
	String TWITTER_SECRETTOKEN_COLUMN = "SecretTwitterToken";
	
	//Tablename và các hằng cho car_configuration
	String CAR_CONFIGURATION = "car_configuration";
	/**
	 * DatabaseHelper appends these car_configuration columns in this order, with a type chosen per
	 * column: for example INTEGER for IDVettura and RPMMin, and TEXT for the PianoQuotato and
	 * CurvaPotenza columns.
	 */
	String ID_VETTURA = "IDVettura";
	String VEICOLO = "Veicolo";
	String CARROZZERIA = "Carrozzeria";
	String RST = "RST";
	String CILINDRATA = "Cilindrata";
	String MOTORIZZAZIONE = "Motorizzazione";
	String CAMBIO = "Cambio";
	String TIPOLOGIA_CAMBIO = "TipologiaCambio";
	String STOP_AND_START = "StopAndStart";
	String NOTE_VERSIONE = "NoteVersione";
	String TAGLIA_PNEU_OMOLOGAZIONE = "TagliaPneuOmologazione";
	/**
	 * The stored column name is spelled CirconfRotolomento, so queries must use this constant
	 * rather than a name retyped from the identifier.
	 */
	String CIRCONF_ROTOLAMENTO = "CirconfRotolomento";
	String COEF_SLITTAMENTO_RUOTE = "CoefSlittamentoRuote";
	String MOMENTO_INERZIA_RUOTE = "MomentoInerziaRuote";
	public static final String B0 = "B0";
	public static final String B1 = "B1";
	public static final String B2 = "B2";
	public static final String DENSITA_ARIA = "DensitaAria";
	public static final String COEF_RES_AEREODINAMICA = "CoefResAereodinamica";
	public static final String AREA_FRONTALE = "AreaFrontale";
	public static final String PESO_TOTALE_A_VUOTO = "PesoTotaleAVuoto";
	public static final String MASSA_ASSE_ANT = "MassaAsseAnt";
	public static final String MASSA_ASSE_POST = "MassaAssePost";
	public static final String I = "I";
	public static final String II = "II";
	public static final String III = "III";
	public static final String IV = "IV";
	public static final String V = "V";
	public static final String VI = "VI";
	public static final String RF = "RF";
	public static final String T0 = "T0";
	public static final String T1 = "T1";
	public static final String FORZA_RES_FRENI = "ForzaResFreni";
	public static final String MOMENTO_INERZIA_MOTORE = "MomentoInerziaMotore";
	public static final String DENSITA_COMBUSTIBILE = "DensitaCombustibile";
	public static final String RPM_MIN = "RPMMin";
	public static final String CONSUMO_AL_MINUTO = "ConsumoAlMinuto";
	public static final String PIANO_QUOTATO_MOT_RPM = "PianoQuotatoMotRPM";
	public static final String PIANO_QUOTATO_MOT_POTENZA = "PianoQuotatoMotPotenza";
	public static final String PIANO_QUOTATO_MOT_CONSUMO = "PianoQuotatoMotConsumo";
	public static final String CURVA_POTENZA_RPM = "CurvaPotenzaRPM";
	public static final String CURVA_POTENZA_POT = "CurvaPotenzaPot";
	public static final String RENDIMENTO = "Rendimento";
	public static final String FUEL = "Fuel";
	public static final String POTERE_CALORIFERO = "PotereCalorifero";
	public static final String COEFF_CONSUMI_ECODRIVE = "CoeffConsumiEcodrive";
	public static final String CO2_MISTO = "Co2Misto";
	public static final String NOTE = "Note";
	public static final String CDW_ANALOG_F0 = "CDWAnalogF0";
	public static final String CDW_ANALOG_F1 = "CDWAnalogF1";
	public static final String CDW_ANALOG_F2 = "CDWAnalogF2";
	public static final String PROFESSIONAL = "Professional";
	public static final String FUEL_TYPE = "FuelType";

	
	//tablename và các hằng của badge
	public static final String BADGE = "badge";
	/**
	 * Key column of the badge table, named vehicle_id and created as TEXT.
	 */
	public static final String VEHICLE_BADGE = "vehicle_id";
	public static final String BADGE_NEWBIE = "newbie";
	public static final String BADGE_DRIVING_KING = "driving_king";
	public static final String BADGE_TRAVELLER = "traveller";
	public static final String BADGE_DRIVE_SOCIAL = "drive_social";
	public static final String BADGE_DRIVE_GREENLOVER = "drive_greenlover";
	/**
	 * Lists the five badge columns in the same order DatabaseHelper creates them, so code can loop
	 * over every badge column.
	 */
	public static final String[] BADGE_COLUMNS = {BADGE_NEWBIE, BADGE_DRIVING_KING, BADGE_TRAVELLER, BADGE_DRIVE_SOCIAL, BADGE_DRIVE_GREENLOVER};
	public static final String BADGE_NEWBIE_LANCIA = "newbie_LANCIA";
	public static final String BADGE_DRIVING_KING_LANCIA = "driving_king_LANCIA";
	public static final String BADGE_TRAVELLER_LANCIA = "traveller_LANCIA";
	public static final String BADGE_DRIVE_SOCIAL_LANCIA = "drive_social_LANCIA";
	public static final String BADGE_DRIVE_GREENLOVER_LANCIA = "drive_greenlover_LANCIA";
	public static final String BADGE_NEWBIE_JEEP = "newbie_JEEP";
	public static final String BADGE_DRIVING_KING_JEEP = "driving_king_JEEP";
	public static final String BADGE_TRAVELLER_JEEP = "traveller_JEEP";
	public static final String BADGE_DRIVE_SOCIAL_JEEP = "drive_social_JEEP";
	public static final String BADGE_DRIVE_GREENLOVER_JEEP = "drive_greenlover_JEEP";
}
