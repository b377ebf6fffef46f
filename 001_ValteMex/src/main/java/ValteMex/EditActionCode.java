/*
 * Sequential integer codes 0 to 20 naming kinds of edit action, with 0 reserved for an unknown
 * action.
 */
package ValteMex;

interface EditActionCode {
    /**
     * These are plain ordinals rather than bit flags, so compare them with equality; combining
     * them with bitwise OR would yield another code.
     */
    static final int
	CE_ACTION_UNKNOWN     = 0,
	CE_ACTION_PASTE       = 1,
	CE_ACTION_DELSEL      = 2,
	CE_ACTION_CUT         = 3,
	CE_ACTION_TYPING      = 4,
	CE_ACTION_BACKSPACE   = 5,
	CE_ACTION_INDENT      = 6,
	CE_ACTION_DRAGDROP    = 7,
	CE_ACTION_REPLACE     = 8,
	CE_ACTION_DELETE      = 9,
	CE_ACTION_AUTOINDENT  = 10,
	CE_ACTION_AUTOCOMPLETE= 11,
	CE_ACTION_AUTOEXPAND  = 12,
	CE_ACTION_LOWERCASE   = 13,
	CE_ACTION_UPPERCASE   = 14,
	CE_ACTION_SWAPCASE    = 15,
	CE_ACTION_CAPITALIZE  = 16,
	CE_ACTION_SENTENCIZE  = 17,
	CE_ACTION_RECODE      = 18,
	CE_ACTION_SPELL       = 19,
	CE_ACTION_MERGE       = 20;
}
