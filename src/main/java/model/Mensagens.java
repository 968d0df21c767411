/*
 * Lists the server's known message texts as enum constants and tests whether a given string
 * contains any of them. Each constant carries its display text, which getValue returns.
 */
package model;

public abstract class Mensagens {
	
	/***
	 * Mensagens conhecidas do servidor
	 ***/
	public enum back {

		/**
		 * Names and texts do not always match word for word: NOT_ENOUGH_MONEY reads NOT ENOUGH
		 * K-COINS and some texts add punctuation, so matching has to use getValue rather than
		 * name().
		 */
		INVALID_REQUEST_DATA("INVALID REQUEST DATA"), UNEXPECTED_ERROR("UNEXPECTED ERROR"),
		
		PLAYER_DOES_NOT_EXIST("PLAYER DOES NOT EXIST"), PLAYER_IS_OFFLINE("PLAYER IS OFFLINE"),
		
		MONSTER_DOES_NOT_EXIST("MONSTER DOES NOT EXIST"),		
		
		MAP_DOES_NOT_EXIST("MAP DOES NOT EXIST"), TILE_DOES_NOT_EXIST("TILE DOES NOT EXIST"),
		
		ITEM_DOES_NOT_EXIST("ITEM DOES NOT EXIST"), INVALID_ITEM("INVALID ITEM"), SKILL_DOES_NOT_EXIST("SKILL DOES NOT EXIST"),
		
		CAN_NOT_PERFORM_THIS_SKILL("CAN NOT PERFORM THIS SKILL"),
		
		NOT_ENOUGH_MP("NOT ENOUGH MP"), COORDINATES_NOT_FOUND("COORDINATES NOT FOUND"), TOO_FAR_AWAY("TOO FAR AWAY"),
		
		TARGET_NOT_FOUND("TARGET NOT FOUND"), THERE_ARE_NO_TILES("THERE ARE NO TILES"),
		
		YOU_ARE_NOT_A_KILLER("YOU ARE NOT A KILLER"), NOT_ENOUGH_AMMO("NOT ENOUGH AMMO"),
		
		INVALID_TYPE_FOR_DROP("INVALID TYPE FOR DROP"), FULL_HP("FULL HP"), FULL_MP("FULL MP"), FULL_HP_AND_FULL_MP("FULL HP AND FULL MP"),
		
		ITEM_IS_NOT_CONSUMABLE("ITEM IS NOT CONSUMABLE"), NOT_ENOUGH_QUANTITY("NOT ENOUGH QUANTITY"), NOT_ENOUGH_MONEY("NOT ENOUGH K-COINS"),
		
		INVALID_VOCATION("INVALID VOCATION"), LEVEL_REQUIRED("LEVEL REQUIRED"), IT_IS_A_TWO_HANDED_ITEM("IT IS A TWO-HANDED ITEM"),
		
		YOU_ARE_USING_A_TWO_HANDED_ITEM("YOU'RE USING A TWO-HANDED ITEM"), ITEM_CAN_NOT_BE_EQUIPPED("ITEM CAN NOT BE EQUIPPED"),
		
		INVALID_SEQUENCE("INVALID SEQUENCE"), FULL_INVENTORY("FULL INVENTORY"), ITEM_HAS_ALREADY_BEEN_TAKEN("ITEM HAS ALREADY BEEN TAKEN"),
		
		MAP_CHANGED_SUCCESSFULLY("MAP CHANGED SUCCESSFULLY!"),
		
		SAVING_THE_SERVER_DATA("SAVING THE SERVER DATA! PLEASE WAIT..."), 
		
		/**
		 * The text keeps the literal tokens ?1 and ?2, and possuiMsg compares against it with
		 * those tokens in place.
		 */
		PUNISHMENT_MESSAGE("?1 IS BANNED FOR ?2 HOUR(S)!"), WAREHOUSE_IS_FULL("WAREHOUSE IS FULL"),
		
		YOUR_BAG_IS_FULL("YOUR BAG IS FULL"), YOU_DO_NOT_HAVE_A_PREMIUM_ACCOUNT("YOU DO NOT HAVE A PREMIUM ACCOUNT");
				
		private final String texto;

		back(String texto) {
			this.texto = texto;
		}

		public String getValue() {
			return texto;
		}
		
	}
	
	/**
	 * Returns false for null; otherwise returns true as soon as one constant's trimmed text is a
	 * substring, so "ERR: FULL HP" matches FULL_HP and the loop stops there. The test is
	 * case-sensitive, so "full hp" gives false.
	 */
	public static boolean possuiMsg(String pMsg) {
		
		boolean encontrou = false;
		
		if(pMsg != null)
			for(back eMsg : back.values())
				if(pMsg.contains(eMsg.getValue().trim())) {
					encontrou = true;							
					break;
				}
		
		return encontrou;
	}
	
}
