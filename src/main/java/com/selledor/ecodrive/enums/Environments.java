/*
 * Enumerates the environment constants, each paired with an index from 0 to 8, and converts
 * between constant and index in both directions.
 */
package com.selledor.ecodrive.enums;

/*
 * Environments constants
 */
public enum Environments {
	 ENV_DEV1(0), ENV_DEV2(1), ENV_INT1(2), ENV_SIT1(3), ENV_SIT2(4), ENV_SYS1(5), ENV_SYS2(6), ENV_PREPROD(7), ENV_PROD(8);
	 
	  private int environment;
	  
	  Environments(int environment) {
	        this.environment = environment;
	    }
	  
	  /**
	   * Maps each constant to its index through the switch, e.g. ENV_SIT1 gives 3.
	   */
	  public int getEnvironmentInt(){
		  switch(this){
		  case ENV_DEV1:return 0;
		  case ENV_DEV2:return 1;
		  case ENV_INT1:return 2;
		  case ENV_SIT1:return 3;
		  case ENV_SIT2:return 4;
		  case ENV_SYS1:return 5;
		  case ENV_SYS2:return 6;
		  case ENV_PREPROD:return 7;
		  case ENV_PROD:return 8;
		  
		  }
		return -1;
	  }
	  
	  /**
	   * Inverse of getEnvironmentInt: 3 gives ENV_SIT1, and any value outside 0 to 8 returns null,
	   * so callers must check for null.
	   */
	  public static Environments getEnvironment(int env){
		  switch(env){
		  case 0: return ENV_DEV1;
		  case 1: return ENV_DEV2;
		  case 2: return ENV_INT1;
		  case 3: return ENV_SIT1;
		  case 4: return ENV_SIT2;
		  case 5: return ENV_SYS1;
		  case 6: return ENV_SYS2;
		  case 7: return ENV_PREPROD;
		  case 8: return ENV_PROD;
		  }
		return null;
	  }
	 };
