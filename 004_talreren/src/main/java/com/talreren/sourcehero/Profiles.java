/*
 * Keeps named login profiles and a list of message IDs in a Properties map loaded from Profile.ini
 * in the product data directory, and writes the map back only when saveProfiles is called. The
 * constructor loads or seeds the map and then builds the in-memory name list. The add, delete and
 * rename methods keep that list in step with the ProfileNumber count and the Profile0, Profile1,
 * ... index keys. Each profile's fields are stored under keys made of the profile name followed by
 * a field name. addProfile and editProfile run passwords through encodePassword, and the two read
 * methods run them through decodePassword under the same conditions, using one BlowFish instance
 * keyed in the constructor.
 */
package com.talreren.sourcehero;

import com.talreren.security.BlowFish;
import com.talreren.sourcehero.common.BaseDataObject;
import com.talreren.sourcehero.common.CProfiles;
import com.talreren.sourcehero.common.EnumProxyType;
import com.talreren.sourcehero.common.IntegerArray;
import com.talreren.sourcehero.common.StringArray;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Properties;

public class Profiles {
	private String m_strProfilePath = "";
	private File m_fileProfile = null;
	private Properties m_propProfiles = null;
	
	/**
	 * Profile names in index order, so position i matches the Profile{i} key.
	 */
	private StringArray m_aryProfilesName = new StringArray();
	/**
	 * Mirrors the ProfileNumber property and bounds every loop over the index keys.
	 */
	private int m_iProfilesNumber = 0;
	
	/**
	 * Count and values mirror the MsgIDNum property and the MSGID0, MSGID1, ... keys.
	 */
	private int m_iNotShowMsgNum = 0;
	private IntegerArray m_aryNotShowMsgID = new IntegerArray();
	
	private BlowFish m_blowFish = new BlowFish();
	public final static String BLOWFISH_KEY = "YOUR_BLOWFISHKEY";
	public final static int BLOWFISHKEY_LENGTH = 16;

	public Profiles() {
		// The cipher is keyed once here, before any encodePassword or decodePassword call can use
		// it.
		m_blowFish.initialize(BLOWFISH_KEY.getBytes(), BLOWFISHKEY_LENGTH);
		
		m_strProfilePath = ProductInfo.getDataDirectory() + File.separator + "Profile.ini";
		  	
		m_fileProfile = new File(m_strProfilePath);
		m_propProfiles = new Properties();
		
		// A missing file and an unreadable file fall back to the same seeded state: one "No
		// Profile" entry, MsgIDNum 0 and FreePlanOrgID "0".
		if (m_fileProfile.exists()) {
			try (FileInputStream inputStream = new FileInputStream(m_strProfilePath)) {
				m_propProfiles.load(inputStream);
				// This fills m_aryNotShowMsgID from the loaded map; a missing or non-numeric MSGID
				// entry throws NumberFormatException, which this catch does not handle.
				getAllNotShowMsgID();
			} catch (IOException e) {
				e.printStackTrace();
				initProfileProperty();
				m_iNotShowMsgNum = 0;
				m_propProfiles.setProperty("MsgIDNum", String.valueOf(m_iNotShowMsgNum));
        m_propProfiles.setProperty("FreePlanOrgID", String.valueOf(0));
			}
		} else {
			initProfileProperty();
			m_iNotShowMsgNum = 0;
			m_propProfiles.setProperty("MsgIDNum", String.valueOf(m_iNotShowMsgNum));
      m_propProfiles.setProperty("FreePlanOrgID", String.valueOf(0));
		}
		
		// Runs after either branch, so the name list is built from whatever ProfileNumber now
		// holds.
		getAllProfilesNameFromProperty();
	}
	
	/**
	 * Seeds a single profile called "No Profile" as Profile0, makes it the default, and stores the
	 * field values the CProfiles constructor gives it.
	 */
	private void initProfileProperty() {
		CProfiles profile = new CProfiles();
		
		profile.m_strProfileName = "No Profile";
		
		m_iProfilesNumber = 1;
		m_propProfiles.setProperty("ProfileNumber", String.valueOf(m_iProfilesNumber));

		m_propProfiles.setProperty("DefaultProfileName", profile.m_strProfileName);
		m_propProfiles.setProperty("Profile" + String.valueOf(m_iProfilesNumber - 1), profile.m_strProfileName);
		
		// Every String field of the new CProfiles must be non-null here, because
		// Properties.setProperty throws NullPointerException for a null value.
		setProfileIntoProperty(profile.m_strProfileName, profile);
	}
	
	private void setProfileIntoProperty(String strProfileName, CProfiles profile) {
		// Keys are the profile name followed by the field name, so profile "Work" stores its user
		// name under "WorkUserName". Values are written as given, so callers encode passwords
		// before calling.
		m_propProfiles.setProperty(strProfileName + "ProfileName", profile.m_strProfileName);
		m_propProfiles.setProperty(strProfileName + "OrgnizationID", profile.m_strOrganizationID);
		m_propProfiles.setProperty(strProfileName + "UserName", profile.m_strUserName);
		m_propProfiles.setProperty(strProfileName + "Password", profile.m_strPassword);
		m_propProfiles.setProperty(strProfileName + "RememberPassword", String.valueOf(profile.m_bRememberPassword));
		m_propProfiles.setProperty(strProfileName + "ConnectToHostingServer", String.valueOf(profile.m_bConnectToHostingServer));
		m_propProfiles.setProperty(strProfileName + "UseSSL", String.valueOf(profile.m_bUseSSL));
		m_propProfiles.setProperty(strProfileName + "ConnectToCacheServer", String.valueOf(profile.m_bConnectToCacheServer));
		m_propProfiles.setProperty(strProfileName + "CacheServerAddress", profile.m_strCacheServerAddress);
		m_propProfiles.setProperty(strProfileName + "CacheServerPort", profile.m_strCacheServerPort);
		m_propProfiles.setProperty(strProfileName + "DefaultRepository", profile.m_strDefaultRepository);
		
		// Proxy type is stored as decimal integer text and read back with Integer.parseInt.
		m_propProfiles.setProperty(strProfileName + "ProxyType", String.valueOf(profile.m_enumProxyType));
		m_propProfiles.setProperty(strProfileName + "ProxyServer", profile.m_strProxyServer);
		m_propProfiles.setProperty(strProfileName + "ProxyPort", profile.m_strProxyPort);
		m_propProfiles.setProperty(strProfileName + "ProxyUserName", profile.m_strProxyUserName);
		m_propProfiles.setProperty(strProfileName + "ProxyPassword", profile.m_strProxyPassword);

		return;
	}

	private boolean getBool(String strBoolean)
	{
		// Only a case-insensitive "true" gives true: "TRUE" gives true, while null, "1" or "yes"
		// give false.
		if (strBoolean != null && strBoolean.compareToIgnoreCase("true") == 0)
		{
			return true;
		} else {
			return false;
		}
	}

	private void getProfileFromProperty(String strProfileName, CProfiles profile) {
		// A key that is absent yields null for that String field.
		profile.m_strProfileName = m_propProfiles.getProperty(strProfileName + "ProfileName");
		profile.m_strOrganizationID = m_propProfiles.getProperty(strProfileName + "OrgnizationID");
		profile.m_strUserName = m_propProfiles.getProperty(strProfileName + "UserName");
		profile.m_strPassword = m_propProfiles.getProperty(strProfileName + "Password");
		profile.m_strCacheServerAddress = m_propProfiles.getProperty(strProfileName + "CacheServerAddress");
		profile.m_strCacheServerPort = m_propProfiles.getProperty(strProfileName + "CacheServerPort");
		profile.m_strDefaultRepository = m_propProfiles.getProperty(strProfileName + "DefaultRepository");
		profile.m_strProxyServer = m_propProfiles.getProperty(strProfileName + "ProxyServer");
		profile.m_strProxyPort = m_propProfiles.getProperty(strProfileName + "ProxyPort");
		profile.m_strProxyUserName = m_propProfiles.getProperty(strProfileName + "ProxyUserName");
		profile.m_strProxyPassword = m_propProfiles.getProperty(strProfileName + "ProxyPassword");
		
		profile.m_bConnectToHostingServer = getBool(m_propProfiles.getProperty(strProfileName + "ConnectToHostingServer"));
		profile.m_bUseSSL = getBool(m_propProfiles.getProperty(strProfileName + "UseSSL"));
		profile.m_bConnectToCacheServer = getBool(m_propProfiles.getProperty(strProfileName + "ConnectToCacheServer"));
		profile.m_bRememberPassword = getBool(m_propProfiles.getProperty(strProfileName + "RememberPassword"));
		
		try
		{
			// A missing key passes null to parseInt, which throws, so absent or non-numeric values
			// fall back to NOPROXY.
			profile.m_enumProxyType = Integer.parseInt(m_propProfiles.getProperty(strProfileName + "ProxyType"));
		}
		catch(Exception e)
		{
			profile.m_enumProxyType = EnumProxyType.NOPROXY;
		}
		
		return;
	}
	
	private void getAllProfilesNameFromProperty() {
		try
		{
			m_iProfilesNumber = Integer.parseInt(m_propProfiles.getProperty("ProfileNumber"));
		}
		catch (Exception e)
		{
			// If ProfileNumber is missing or not a number, the default profile is seeded, which
			// also sets the count to 1.
			initProfileProperty();
		}

		// Appends to the existing list without clearing it, so it depends on running once on the
		// empty list built at construction; a missing Profile{i} key adds null.
		for (int i = 0; i < m_iProfilesNumber; i++) {
			String strProfileName = m_propProfiles.getProperty("Profile" + String.valueOf(i));
			m_aryProfilesName.add(strProfileName);
		}
		return;
	}
	
	private void removeProfileFromProperty(String strProfileName) {
		// Removes only the per-profile field keys; callers rewrite the Profile{i} index keys and
		// ProfileNumber themselves.
		m_propProfiles.remove(strProfileName + "ProfileName");
		m_propProfiles.remove(strProfileName + "OrgnizationID");
		m_propProfiles.remove(strProfileName + "UserName");
		m_propProfiles.remove(strProfileName + "Password");
		m_propProfiles.remove(strProfileName + "RememberPassword");
		m_propProfiles.remove(strProfileName + "ConnectToHostingServer");
		m_propProfiles.remove(strProfileName + "UseSSL");
		m_propProfiles.remove(strProfileName + "ConnectToCacheServer");
		m_propProfiles.remove(strProfileName + "CacheServerAddress");
		m_propProfiles.remove(strProfileName + "CacheServerPort");
		m_propProfiles.remove(strProfileName + "DefaultRepository");
		
		m_propProfiles.remove(strProfileName + "ProxyType");
		m_propProfiles.remove(strProfileName + "ProxyServer");
		m_propProfiles.remove(strProfileName + "ProxyPort");
		m_propProfiles.remove(strProfileName + "ProxyUserName");
		m_propProfiles.remove(strProfileName + "ProxyPassword");
		
		return;
	}
	
	public StringArray getAllProfilesName() {
		// Returns the internal list itself, so changes made by the caller alter this object's name
		// list.
		return m_aryProfilesName;
	}
	
	public boolean addProfile(CProfiles profile, BaseDataObject bdoStrError) {
		String strProfileName = profile.m_strProfileName;
		// The name must be new and must not be "No Profile" in any case; these checks run only
		// when Java assertions are enabled.
		assert(m_aryProfilesName.indexOf(strProfileName) == -1);
		assert(strProfileName.compareToIgnoreCase("No Profile") != 0);
		
		// The new name takes the next index: with two profiles it becomes Profile2 and
		// ProfileNumber becomes 3.
		m_iProfilesNumber++;
	
		m_aryProfilesName.add(strProfileName);

		m_propProfiles.setProperty("ProfileNumber", String.valueOf(m_iProfilesNumber));
		m_propProfiles.setProperty("Profile" + String.valueOf(m_iProfilesNumber - 1), strProfileName);

		// The caller's profile object is changed in place, with its password fields replaced by
		// the encoded text. getProfileInfo and getLastSuccessProfile decode under these same two
		// conditions.
		if (profile.m_bRememberPassword) {
			String strTemp = encodePassword(profile.m_strPassword);
			profile.m_strPassword = strTemp;
		}

		if (profile.m_enumProxyType >= 2) {
			String strTemp = encodePassword(profile.m_strProxyPassword);
			profile.m_strProxyPassword = strTemp;
		}
		
		setProfileIntoProperty(strProfileName, profile);
		
		return true;
	}

	public boolean deleteProfiles(StringArray aryProfilesNameToDelete, BaseDataObject bdoStrError) {
		assert(aryProfilesNameToDelete != null);
		// removeAll drops every matching entry from the name list.
		boolean bRemoved = m_aryProfilesName.removeAll(aryProfilesNameToDelete);
		assert(bRemoved);

		for (int i = 0; i < aryProfilesNameToDelete.size(); i++) {
			String strProfileName = aryProfilesNameToDelete.get(i);
			removeProfileFromProperty(strProfileName);
		}
		
		// Surviving names are rewritten to the index keys in order. Keys at or past the new count
		// keep old values but are ignored, because the loops that read index keys stop at the
		// count. Deleting B from A, B, C gives Profile0=A, Profile1=C and ProfileNumber 2.
		m_iProfilesNumber = m_aryProfilesName.size();
		m_propProfiles.setProperty("ProfileNumber", String.valueOf(m_iProfilesNumber));
		
		for (int i = 0; i < m_iProfilesNumber; i++) {
			m_propProfiles.setProperty("Profile" + String.valueOf(i), m_aryProfilesName.get(i));
		}
		
		return true;
	}
	
	public boolean editProfile(CProfiles profile, BaseDataObject bdoStrError) {
		String strProfileName = profile.m_strProfileName;
		assert(m_aryProfilesName.indexOf(strProfileName) != -1);
		
		// Overwrites every field key of an existing name; the name itself cannot change here,
		// which is what renameProfile is for.
		if (profile.m_bRememberPassword) {
			String strTemp = encodePassword(profile.m_strPassword);
			profile.m_strPassword = strTemp;
		}

		if (profile.m_enumProxyType >= 2) {
			String strTemp = encodePassword(profile.m_strProxyPassword);
			profile.m_strProxyPassword = strTemp;
		}

		setProfileIntoProperty(strProfileName, profile);

		return true;
	}
	
	public boolean renameProfile(String strOldProfileName, String strNewProfileName, BaseDataObject bdoStrError) {
		int iProfileNameIndex = m_aryProfilesName.indexOf(strOldProfileName);
		assert(iProfileNameIndex != -1);

		// The entry is replaced in place, so the profile keeps its position in the list.
		m_aryProfilesName.set(iProfileNameIndex, strNewProfileName);
		if (strOldProfileName.equals(m_propProfiles.getProperty("DefaultProfileName"))) {
			m_propProfiles.setProperty("DefaultProfileName", strNewProfileName);
		}
		
		String strTemp;
		// The index key is matched ignoring case, and only the first match is renamed.
		for (int i = 0; i < m_iProfilesNumber; i++) {
			strTemp = m_propProfiles.getProperty("Profile" + String.valueOf(i));
			if (strTemp.compareToIgnoreCase(strOldProfileName) == 0) {
				m_propProfiles.setProperty("Profile" + String.valueOf(i), strNewProfileName);
				break;
			}
		}

		CProfiles profile = new CProfiles();
		// Stored values are copied raw, so encoded passwords move to the new keys without being
		// decoded or encoded again.
		getProfileFromProperty(strOldProfileName, profile);
		
		// Old keys are removed before the new ones are written; if both names are equal, the write
		// that follows restores them.
		removeProfileFromProperty(strOldProfileName);
		
		profile.m_strProfileName = strNewProfileName;
		setProfileIntoProperty(strNewProfileName, profile);
		
		return true;
	}
	
	public boolean getProfileInfo(String strProfileName, CProfiles profile, BaseDataObject bdoStrError) {
		assert(m_aryProfilesName.indexOf(strProfileName) != -1);

		getProfileFromProperty(strProfileName, profile);
		
		// Decoding follows the same conditions used when storing, so a profile saved without
		// RememberPassword returns its password field as stored.
		if (profile.m_bRememberPassword) {
			String strTemp = decodePassword(profile.m_strPassword);
			profile.m_strPassword = strTemp;
		}
		
		if (profile.m_enumProxyType >= 2) {
			String strTemp = decodePassword(profile.m_strProxyPassword);
			profile.m_strProxyPassword = strTemp;
		}		
		
		return true;
	}
	
	public boolean getLastSuccessProfile(CProfiles profile) {
		// Reads the profile named by DefaultProfileName, which setNextLoginProfile and
		// renameProfile update.
		String strProfileName = m_propProfiles.getProperty("DefaultProfileName");
		getProfileFromProperty(strProfileName, profile);
		
		if (profile.m_bRememberPassword) {
			String strTemp = decodePassword(profile.m_strPassword);
			profile.m_strPassword = strTemp;
		}
		
		if (profile.m_enumProxyType >= 2) {
			String strTemp = decodePassword(profile.m_strProxyPassword);
			profile.m_strProxyPassword = strTemp;
		}		

		return true;
	}
	
	public void setNextLoginProfile(String strProfileName) {
		assert(m_aryProfilesName.indexOf(strProfileName) != -1);

		m_propProfiles.setProperty("DefaultProfileName", strProfileName);
		
		return;
	}
	
	public IntegerArray getAllNotShowMsgID() {
		// The list is rebuilt from the map on each call, so it reflects addNotShowMsgID calls as
		// well as the loaded file.
		m_aryNotShowMsgID.clear();
		
		try
		{
			m_iNotShowMsgNum = Integer.parseInt(m_propProfiles.getProperty("MsgIDNum"));
		}
		catch (Exception e)
		{
			m_iNotShowMsgNum = 0;
		}
		
		for (int i = 0; i < m_iNotShowMsgNum; i++) {
			// Each MSGID{i} must hold an integer; a missing or non-numeric entry makes
			// Integer.valueOf throw NumberFormatException.
			String strInteger = m_propProfiles.getProperty("MSGID" + String.valueOf(i));
			m_aryNotShowMsgID.add(Integer.valueOf(strInteger));
		}
		
		return m_aryNotShowMsgID;
	}
	
	public boolean addNotShowMsgID(int iMsgID) {
		boolean bRet = true;
		
		// There is no duplicate check, so adding an ID twice stores it under two keys. With three
		// IDs stored, the new one goes to MSGID3 and MsgIDNum becomes 4.
		m_iNotShowMsgNum++;
		
		m_aryNotShowMsgID.add(Integer.valueOf(iMsgID));
		
		m_propProfiles.setProperty("MSGID" + String.valueOf(m_iNotShowMsgNum - 1), String.valueOf(iMsgID));
		m_propProfiles.setProperty("MsgIDNum", String.valueOf(m_iNotShowMsgNum));

		return bRet;
	}
	
  public String getFreePlanOrgID()
  {
    // Returns null when a loaded file lacks the key; freshly seeded maps hold "0".
    return m_propProfiles.getProperty("FreePlanOrgID");
  }
  
  public boolean setFreePlanOrgID(String strID)
  {
    m_propProfiles.setProperty("FreePlanOrgID", strID);
    return true;
  }

  public boolean saveProfiles(BaseDataObject bdoStrError) {
	boolean bRet = true;
	
	// Replaces the whole file with the current map; until this runs, every change exists only in
	// memory.
	try (FileOutputStream outputStream = new FileOutputStream(m_fileProfile)) {
		m_propProfiles.store(outputStream, "Profiles");
	} catch (IOException e) {
		bRet = false;
		// On failure the exception message is passed back through bdoStrError and false is
		// returned.
		bdoStrError.setStringValue(e.getMessage());
		e.printStackTrace();
	}
	
	return bRet;
  }

  public String encodePassword(String strOrgPassword){
		//get the bytes array
		byte[] aryToEncode = getByteArrayFromString(strOrgPassword);

		//encode
		int iPasswordLength = strOrgPassword.length() * 2;
		// The plaintext is UTF-16 little-endian with two bytes per char, so "ab" becomes 61 00 62
		// 00; the output buffer is sized by the cipher's getOutputLength for that byte count.
		int iBufferSize = m_blowFish.getOutputLength(iPasswordLength);
		byte[] byteAryEncryptedPassword = new byte[iBufferSize];
		// The cipher bytes are then packed two per char so they fit in a String property;
		// decodePassword unpacks them to the same bytes.
		m_blowFish.encode(aryToEncode, byteAryEncryptedPassword, iPasswordLength);
		
		//get the string
		String strTemp = getAllCharsFromByteArray(byteAryEncryptedPassword);
		
		return strTemp;
	}
	
	public String decodePassword(String strEncryptedPassword) {
		//get the byte array
		byte[] aryToDecode = getByteArrayFromString(strEncryptedPassword);
		
		//decode
		int iBfSize = m_blowFish.getOutputLength(aryToDecode.length);
		byte[] byteAryOrgPassword = new byte[iBfSize];
		// Unpacking the stored string gives back exactly the bytes getAllCharsFromByteArray
		// packed, so the cipher gets back its own earlier output.
		m_blowFish.decode(aryToDecode, byteAryOrgPassword, aryToDecode.length);
		
		//get the string
		String strTemp = getStringFromByteArray(byteAryOrgPassword);
		
		return strTemp;
	}
	
	//builds a string from the byte array, skipping '\0' characters
	private String getStringFromByteArray(byte[] aryByte) {
		// The input array is changed in place. Swapping turns little-endian pairs into the
		// big-endian order that ByteBuffer.getChar reads: 61 00 62 00 00 00 becomes 00 61 00 62 00
		// 00 and gives "ab" once the zero char is dropped. A NUL char inside a password is dropped
		// as well.
		int byteLength = aryByte.length;
		//swap every two adjacent bytes
		for (int i = 0; i < byteLength / 2; i++)
		{
			byte b2 = aryByte[i * 2];
			aryByte[i * 2] = aryByte[(i * 2) + 1];
			aryByte[(i * 2) + 1] = b2;
		}
		
		ByteBuffer bf = ByteBuffer.allocate(byteLength);
		bf.put(aryByte);

		String strTemp = "";
		for (int i = 0; i < byteLength / 2; i++)
		{
			char ch = bf.getChar(i * 2);
			
			if (ch != '\0')
			{
				strTemp += String.valueOf(ch);
			}
		}
		
		return strTemp;
	}
	
	//builds a string from the byte array, keeping every character
	private String getAllCharsFromByteArray(byte[] aryByte) {
		StringBuilder sb = new StringBuilder();
		// Bytes are paired low byte first, so 01 02 gives char 0x0201; an odd trailing byte is
		// dropped.
		for (int i = 0; i + 1 < aryByte.length; i += 2) {
			sb.append((char) (((aryByte[i + 1] & 0xFF) << 8) | (aryByte[i] & 0xFF)));
		}
		return sb.toString();
	}
	
	//gets the two-byte chars of the string with every two adjacent bytes swapped
	private byte[] getByteArrayFromString(String strPass) {
		// putChar writes big-endian, so the later swap gives UTF-16 little-endian at twice the
		// char count; an empty string gives an empty array.
		ByteBuffer bfPassword = ByteBuffer.allocate(strPass.length() * 2);
		for (int iIndex = 0; iIndex < strPass.length(); iIndex++) {
			bfPassword.putChar(strPass.charAt(iIndex));
		}
		
		//swap every two adjacent bytes
		for (int iIndex = 0; iIndex < strPass.length(); iIndex++) {
			byte b1 = bfPassword.get(iIndex * 2);
			bfPassword.put(iIndex * 2, bfPassword.get((iIndex * 2) + 1));
			bfPassword.put((iIndex * 2) + 1, b1);
		}

		return bfPassword.array();		
	}
}
