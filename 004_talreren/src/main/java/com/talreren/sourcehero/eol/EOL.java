package com.talreren.sourcehero.eol;

import com.talreren.sourcehero.common.BaseDataObject;

/**
 * The SDK's name for the line-ending converter; the EOL types are those of EnumEOL (= EolType).
 */
public class EOL extends EolConverter {

	public EOL(String strTempDir) {
		super(strTempDir);
	}

	public boolean ConvertFileEOL(String strSrcFile, String strDstFile, int ienumEOL, BaseDataObject bdoStrError) {
		return convert(strSrcFile, strDstFile, ienumEOL, bdoStrError);
	}
}
