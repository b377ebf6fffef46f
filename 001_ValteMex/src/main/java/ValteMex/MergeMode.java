package ValteMex;

interface MergeMode {
	/**
	 * Auto and Manual are bits 8 and 9, clear of the way counts, so they can be OR-ed.
	 */
	int Two_Way_Merge	= 1,
        Three_Way_Merge	= 2,
        Auto_Merge		= 256,		/* Merge whenever possible */
        Manual_Merge       = 512;		/* Always manual even if possible */
}
