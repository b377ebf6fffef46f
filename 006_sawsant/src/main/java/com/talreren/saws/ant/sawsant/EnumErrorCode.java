package com.talreren.saws.ant.sawsant;

/**
 * Holds numeric result codes as int constants, grouped into bands by subject. Users are in the
 * 1000s, groups in the 1100s, fields in the 1200s and projects in the 1300s. Issues start at
 * 12300, general and version-control codes at 20000, and client-side codes at 30000 and up. These
 * are compile-time constants, so javac copies each value into the code that reads it. Changing a
 * number here takes effect in other classes only after those classes are recompiled. A new code
 * belongs in the band of its subject, above the highest value already used there, so existing
 * numbers keep their meaning.
 */
public class EnumErrorCode {
	
  	/**
  	 * enumSuccess and enumNoError are both 0, so a result tested against either name means the
  	 * same thing. Because they share one value, they cannot both be case labels in the same
  	 * switch; Java rejects duplicate case constants. This one declaration runs on through the
  	 * user, logon and password codes up to 1096, so public static final applies to every name in
  	 * the comma list. The system codes 0 to 16 are the only ones below the 1000 band.
  	 */
  	public static final int  enumSuccess = 0, enumNoError = 0,// no error 
  			enumSystemException = 1,
			enumSessionTimeout = 2,
			enumAccountLocked = 3,
			enumCanceled = 4,
			enumWrongParameter = 5, // wrong parameter
			enumVersionNotCompatiable = 6,// incompatible actor version
			enumMagicWordError = 7,
			enumProductTypeNotCompatiable = 8,
			enumServerBusy = 9, //server is busy.
			enumServerCannotFindCA = 10, //The server cannot find CA.
			enumServerReceivedErrorFileLength = 11, //Server received error file length.
			enumServerReceivedErrorFileContent = 12, //Server received error file content.
			enumServerWrongConfiguration = 13, //The configuration of server is wrong.
			enumServerGetFileCheckSumError = 14, //Server gets file checksum return error.
			enumServerFailedToReadConfigurationFile = 15, //Server fails to read configuration file.
			enumDatabaseConnectFailed = 16,//Server fails to connect to the database.
		
		// user: 1000
			enumUserAddFail = 1001, // add user failed.
			enumUserDeleteFail = 1002, // delete user failed.
			enumUserDeleteAdminFail = 1003, // delete administrator failed.
			enumUserUpdateFail = 1004, // update user information failed.
			enumUserUpdatePasswordFail = 1005, // update user's password failed.
			enumUserUpdateLastPageFail = 1006, // update user's last page failed.
			enumUserUpdateCurrentProjectFail = 1007, // update current user's project failed.
			enumUserUpdateActiveOfAdminFail = 1008, // update administrator failed.
			enumUserNotExist = 1009, // it is not existed.

		// user properties : 1020
			enumUserNameEmpty = 1021, // user name is empty.
			enumUserNameExist = 1022, // user name exists.
			enumUserNameLengthError = 1023, //The length of user name is greater than 32 or less than 1.
			enumUserNameSameAsGroup = 1024, //The user name cannot be same as group.
			enumUserEmailEmpty = 1031, // email is empty.
			enumUserEmailExist = 1032, // email already exists.
			enumUserEmailFormatError = 1033, //The format of email is error.
			enumUserEmailLengthError = 1034,//The length of user email is greater than 256 or less than 1.
		
			enumUserPasswordConfirmFail = 1041, // comfired password is failed.
			enumUserPasswordLengthError = 1042,//The length of password is less than 8.
			enumUserAddressLengthError = 1046,//The length of user address is greater than 128.
			enumUserTelephoneFormatError = 1051,//The format of telephone is error.

			enumUserTelephoneLengthError = 1052,//The length of user telephone is greater than 21.
			enumUserCellPhoneFormatError = 1056,//The format of cell phone is error.
			enumUserCellPhoneLengthError = 1057,//The length of user cell phone is greater than 21.
			enumUserDescriptionLengthError = 1061,//The length of description is greater than 1024 or less than 1.

		
		// logon : 1070
			enumUserNameWrongAtLogin = 1071,
			enumUserPasswordWrong = 1072,// password wrong.
			enumUserNameOrPasswordInvalidAtLogin = 1073,
			enumUserInActiveLoginFail = 1074,// user has been deactivated.
			enumUserIsInactive = 1075,
			enumUserAdminUpdatePasswordFail = 1076,//administrator unable change his password.
			enumUserNotLogin = 1077,//third party not logon.
			enumUserOldPasswordWrong = 1078,//Old password wrong.
		
			enumUserChooseGroupError = 1081,//A user can not be a member of more than one group.
			enumUserMoveEveryoneGroupError = 1082,//Cannot move user from Users to this group.
			enumUserAdminMoveGroupError = 1083,//Cannot move the group of administrator.
			enumUserMoveDeletedGroup = 1084,//User cannot move to deleted group.
			enumUserMoveAllGroupsError = 1085,//A user can not move to all the groups.
			enumUserAdminUpdateNameFail = 1086,//administrator unable change his name.
		
			enumAuthenticationNotExist = 1087,
			enumAuthenticationExpired = 1088,
			enumAuthenticationNotMatch = 1089,
			enumUserPasswordNotSatisfyPolicy = 1090,// password not satisfy password police.
			enumUserPasswordNotComplex = 1091, //password not complex.
			enumUserPasswordLengthNotEnough = 1092,//password length not enough.
			enumUserPasswordIsExpired = 1093,// password is expired.
			
			enumUserPasswordPolicyNotExist = 1094,
			enumUserPasswordHistoryNotExist = 1095,

			enumUserPasswordSameAsHistory = 1096;
			
		
		//Group: 1100
		public static final int	enumGroupAddFail = 1101, // add group failed.
			enumGroupDeleteFail = 1102, // delete group failed.
			enumGroupDeleteCannotEveryoneFail = 1103,//Everyone cannot be deleted
			enumGroupDeleteCannotAdministratorsFail = 1104,//Administrators cannot be deleted.
			enumGroupUpdateFail = 1105, // update group failed.
			enumGroupUpdateCannotEveryoneFail = 1106,//The name of everyone cannot be modified.
			enumGroupUpdateCannotAdministratorsFail = 1107,//The name of Administrators cannot be modified.
			enumGroupNotExist = 1108, // not exist.
			enumGroupNameEmpty = 1121, // nick name is empty.
			enumGroupNameExist = 1122, // The group name is exists.
			enumGroupNameSameAsUser = 1123, //The group name cannot be same as user.
			enumGroupNameLengthError = 1124, //The length of group name is greater than 32 or less than 1.
			enumGroupDescriptionLengthError = 1131; //The length of group description is greater than 1024 or less than 1.

		
		//Group: 1140
		public static final int	enumUserInGroupAddFail = 1141,// add user to group failed.
			enumUserInGroupDeleteFail = 1142,// delete user from group failed.
			enumUserInGroupUpdateFail = 1143,
			enumUserInGroupNotExist = 1144,
			enumUserInGroupExist = 1145,
		
			enumGroupChooseUserError = 1151,//A group can not be a member of more than one user.
			enumGroupMoveAdminError = 1152,//Cannot move members from Administrators to this group.
			enumGroupMoveDeletedUser = 1153,//Group cannot move to deleted user.
			enumGroupMoveAllUsersError = 1154,//A group can not move to all the users.
			enumGroupMembersCannotEveryoneFail = 1155; //Cannot add Everyone.

		//field: 1200
		public static final int	enumFieldAddFail = 1201, // add field failed.
			enumFieldDeleteFail = 1202, // delete field failed.
			enumFieldDeleteSystemOrCommentFieldFail = 1203, // can not delete system default field or comment field.
			enumFieldUpdateFail = 1204,
			enumFieldUpdateSystemOrCommentFieldFail = 1205, // can not update system default or comment field
			enumFieldNotExist = 1206, // not exist.
			enumFieldNameEmpty = 1221, // name of field is empty.
			enumFieldNameExist = 1222, // The field name is exists.
			enumFieldNameLengthError = 1223, //The length of field name is greater than 32 or less than 1.
			enumFieldDescriptioLengthError = 1231, // The length of field description is less or equal to 1024 and greater than or equal to 1.
			enumFieldUsed = 1241, // The field is used, can not be deleted.
		
			enumFieldAddNoFieldType = 1261,// For each field, you must specify the field type.
			enumFieldDataTypeNotIsUser = 1262,// If data type is not user, must select Group.
			enumFieldDataTypeIsUser = 1263,// If data type is user, you can not select Group.
			enumFieldDateTypeNotIsDateOrDateTime = 1264;//If the field is set as Read-Only only when Now is set as default.

		
		//Project: 1300
		public static final int enumProjectAddFail = 1301, // add project failed.
			enumProjectDeleteFail = 1302, // delete project failed.
			enumProjectUpdateFail = 1303, // update project failed.
			enumProjectNotExist = 1304, // It is not existed.
			enumProjectIsInactive = 1305, 
			enumProjectIsInactiveWhenCreateIssue = 1306,
			enumProjectIsInactiveWhenEditIssue = 1307,
		
			enumProjectNameEmpty = 1321, // name of project is empty.
			enumProjectNameExist = 1322, // The Project name is exists.
			enumProjectNameLengthError = 1323, //The length of project name is greater than 32 or less than 1.
			enumProjectDescriptionLengthError = 1331, //The length of project description is greater than 256 or less than 1.
			enumProjectCopyFromProjectTemplateError = 1351, // copy from project template failed.
			enumTheUserIsNotAProjectMember = 1352; //Assignments cannot be made for users that are not part of the project.

		/**
		 * This continues the project band after the declaration above ended at 1352, so the
		 * project codes run on 1352, 1353, 1354. Keep any further project codes below 1400, where
		 * project templates begin.
		 */
		public static final int enumCurrentUserIsNotAProjectMember = 1353;//Assignments cannot be made for user/group that are not part of the project.
		/**
		 * 1354 is the group counterpart of the user codes 1352 and 1353. It is the last value in
		 * the 1300 project band.
		 */
		public static final int enumTheGroupIsNotAProjectMember = 1354;
		//project: 1400
		public static final int 
			enumProjectTemplateAddFail = 1401,// add project template failed.
			enumProjectTemplateDeleteFail =1402,// delete project template failed.
			enumProjectTemplateUpdateFail = 1403,// update project template failed.
			enumProjectTemplateNotExist = 1404, //It is not existed.
		
			enumProjectTemplateNameEmpty = 1421,// name of project template is empty.
			enumProjectTemplateNameExist = 1422,// The project template name is exists.
			enumProjectTemplateNameLengthError =1423,//The length of project template name is greater than 32 or less than 1.
			enumProjectTemplateDescriptionLengthError = 1431,//The length of project template description is greater than 256 or less than 1.
			enumProjectTemplateCannotSetActive = 1432,
			enumTheUserIsNotAProjectTemplateMember = 1433,//Assignments cannot be made for users that are not part of the project template.
			enumTheGroupIsNotAProjectTemplateMember = 1434,
		
			enumProjectOrTemplateNotExist = 1450;// The project or project template does not exist.
		
		//IssueType: 1500
		public static final int 
			enumIssueTypeAddFail = 1501,// add IssueType failed.
			enumIssueTypeDeleteFail = 1502,// delete IssueType failed.
			enumIssueTypeUpdateFail = 1503,// update IssueType failed.
			enumIssueTypeNotExist = 1504,// It is not existed.
			enumIssueTypeNotNewest = 1505,// used IssueType has been updated.
			enumIssueTypeNameEmpty = 1521,// name of IssueType is empty.
			enumIssueTypeExist = 1522,// The IssueType name is exists.
			enumIssueTypeLengthError = 1523,//The length of IssueType name is greater than 32 or less than 1.

			enumIssueTypeDescriptionLengthError = 1524;//he length of IssueType description is greater than 1024 or less than 1.

		
		//fields: 1600
		public static final int enumFieldsAddFieldFail = 1601,// add field failed.
			enumFieldsDeleteFieldFail = 1602,// delete field failed.
			enumFieldsDeleteSystemFieldFail = 1603,// The user has no permission to delete system field
			enumFieldsFieldNotExist = 1604,//field not exist
			enumFieldsFieldExist = 1605,// field has existed.
			enumFieldsFieldNotExistInIssueType = 1606,//field not exist in Issue Type.

			enumFieldsAddRuleForFieldFail = 1611,//add Rule for field failed.
			enumFieldsAddValueFail = 1612,// add Value for field failed.
			enumFieldsDeleteValueFail = 1613,//delete value of filed failed.
			enumFieldsValueNotExist = 1614,// value of filed is not exist.
			enumFieldsFieldCannotAddRule = 1615,// only list fields can add value.
			
			enumFieldsValueEmpty = 1621,// value of field is empty.
			enumFieldsValuExist = 1622,// The value name is exists.
			enumFieldsValuLengthError = 1623,//The length of value is greater than 32 or less than 1.

			enumFieldCopyNotMatch = 1631,//The state cannot copy the rules of the field in this issue type.

			enumFieldsAddFieldInTransitionFail = 1651,//add field in transtion failed.
			enumFieldsCannotAddStateInTransition = 1652,// Cannot add State field in transition.
			
			enumFieldsDeleteFieldInTranstionFail = 1653,//delete field in transtions failed.
			enumFieldsFieldNotExistInTranstion = 1654, //Field is not exist in Transtion
			enumFieldsFieldExistInTransition = 1655,//Field is exist in Transtion
			enumFieldsFieldCannotGetRuelsInTransition = 1656,//Field cannot get the rules in Transtion
			enumFieldsFieldUsedByTransition = 1657,
			enumFieldsFieldUsedByNotification = 1658;

		//state: 1700
		public static final int enumStateAddFail = 1701,// add state failed.
			enumStateDeleteFail = 1702,// delete state failed.
			enumStateUpdateFail = 1703,// update state failed.
			enumStateNotExist = 1704,// state not exist.
			enumStateUesedByTransition = 1705,
		
			enumStateEmpty = 1711,// state is empty.
			enumStateExist = 1712,// The state name is exists.
			enumStateLengthError = 1713,//The length of state is greater than 32 or less than 1.
		
			enumStateUsedInTransition = 1721;

		//Transition
		public static final int enumTransitionAddFail = 1751,// add Transition failed.
			enumTransitionDeleteFail = 1752,// delete Transition failed.
			enumTransitionUpdateFail = 1753,// update Transition failed.
			enumTransitionNotExist = 1754,// Transition not exist.
			enumTransitionExist = 1755,// The Transition name is exists.
			enumTransitionStrartTransitionExist = 1756,// start Transition is unique.
			enumTransitionOrigNotSameAsDest = 1757,
		
			enumTransitionNameEmpty = 1761,// The Transition name is empty.
			enumTransitionNameExist = 1762,// The Transition name is exists.
			enumTransitionNameLengthError = 1763,//The length of Transition name is greater than 32 or less than 1.

			enumTransitionAddAllowedUserFail = 1771,//add allowed user for group of transition failed.
			enumTransitionDeleteAllowedUserFail = 1772,//delete allowed user for group of transition failed.
			enumTransitionNotExistAllowedUser = 1773,// allowed user of group is not exist.
			enumTransitionOrigStateNotExist = 1774,
			enumTransitionDestStateNotExist = 1775;

		/**
		 * Transition permission codes take 1791 to 1795, the top of the 1750 transition area. This
		 * keeps them from clashing with the allowed-user codes 1771 to 1775 declared just before.
		 * The next subject, forms, starts at 1801.
		 */
		public static final int
		enumTransitionPermissionAddFail = 1791,//add allowed user for permission of transition failed .
			enumTransitionPermissionDeleteFail = 1792,//delete allowed user for permission of transition failed .
			enumTransitionPermissionUpdateFail = 1793,//Update allowed user for permission of transition failed .
			enumTransitionPermissionNotExist = 1794,// permission of transition is not exist.
			enumTransitionPermissionExist = 1795;// permission of transition has existed.
		
		//form
		public static final int enumFormAddFail = 1801,// add form failed.
			enumFormDeleteFail = 1802,// delete form failed.
			enumFormUpdateFail = 1803,// update form failed.
			enumFormNotExist = 1804,// form not exist.

			enumFormSetHeightError = 1821,//The height of the control cannot be greater than the height of the section.
			enumFormSetOrderError = 1822,
			enumFormControlAlreadyExist = 1823;//field has been added to form.

		//Event
		public static final int enumEventAddFail = 1901,// add Event failed.
			enumEventDeleteFail = 1902,// delete Event failed.
			enumEventDeleteFixedEventFail = 1903,
			enumEventUpdateFail = 1904,// update Event failed.
			enumEventNotExist = 1905,// Event not exist.
		
			enumEventNameEmpty = 1921,// name of Event is empty.
			enumEventNameExist = 1922,// The Event name is exists.
			enumEventNameLengthError = 1923,//The length of Event name is greater than 32 or less than 1.

			enumEventDetailAddFail = 1931,// add Event detail failed.
			enumEventDetailDeleteFail = 1932,// delete Event detial failed.
			enumEventDetailNotExist = 1933;// Event detial not exist.
		
		//notificationReceiver
		public static final int enumReceiverEmailEmpty = 1941,// name of email is empty.
		enumReceiverEmailFormatError = 1942,// The email format is error.
		enumReceiverEmailLengthError = 1943,//The length of receiver email is greater than 256 or less than 1.

		enumReceiverAddFail = 1951,// add Event job receiver failed.
		enumReceiverDeleteFail = 1952,// delete Event job receiver failed.
		enumReceiverNotExist = 1953,// Event job receiver not exist.
		enumReceiverExist = 1954,//feceiver has added
		enumEmailMessageSubjectLengthError = 1955,// The length of the email message subject cannot be larger than 256 Byte.
		enumEmailMessageBodyLengthError = 1956; // The length of the email message Body cannot be larger than 512 Byte.
		

		//permission  2000
		public static final int enumGlobalPermissionAssignmentAddFail = 2001,//Add global permission assignment  failed.
			enumGlobalPermissionAssignmentDeleteFail = 2002,//Delete global permission assignment  failed.
			enumGlobalPermissionAssignmentDeleteAdminFail = 2003,//Can't remove global permission assignmnet of Administrator
			enumGlobalPermissionAssignmentNotExist = 2004,//It is not existed.
			enumGlobalPermissionAssignAdminFail = 2005,//Assign Administrator global permission assignmnet Fail.

			enumGlobalPermissionFieldsManagementRequired = 2051,//If fields management is checked, user or group management is required
			enumGlobalPermissionNotExist = 2052,//It is not existed.
			enumGlobalPermissionUserExist = 2053,//The user already exist,you mustn't add same user twice
			enumGlobalPermissionGroupExist = 2054,//The group already exist,you mustn't add same group twice
			enumGlobalPermissionSetAdmin = 2055,//1. Can't remove global permission assignment of Administrator
			//2.Administrator is not allowed access to the log in interface if administrator's GPA has any one check box which is checked.
			enumGlobalPermissionSetAdministrators = 2056,//Can't add global permission for Administrator
			enumGlobalPermissionDeleteAdministrators = 2057,//Can't remove global permission for Administrator/Owner/Directory Admin
			enumGlobalPermissionEmpty = 2058,//If no management is checked, no one could login this account.At least one management should be checked.

			enumGlobalPermissionProjectsManagementNotExist = 2059,//It is not existed.
			enumGlobalPermissionUsersAndGroupsManagementNotExist = 2060,//It is not existed.
			enumGlobalPermissionFieldsManagementNotExist = 2061,//It is not existed.
			enumGlobalPermissionProjectTemplatesManagementNotExist = 2062,//It is not existed.
			enumGlobalPermissionGlobalPermissionManagementNotExist = 2063,//It is not existed.
			enumGlobalPermissionSystemSettingManagementNotExist = 2064,//It is not existed.
			enumGlobalPermissionTeamQueriesManagementNotExist = 2065,//It is not existed.
			enumGlobalPermissionUserNotExist = 2066,//The user not exist,you mustn't add same user  which not exist
			enumGlobalPermissionGroupNotExist = 2067;//The group not exist,you mustn't add same user  which not exist

		/**
		 * Project permission assignment codes run from 2101 to 2121 inside the 2000 permission
		 * band. The three move codes at the end, 2119 to 2121, tell apart the source and
		 * destination project and edit versus delete rights. They are separate values so that a
		 * caller can say which side of a move lacked the right.
		 */
		public static final int enumProjectPermissionAssignmentAddFail = 2101,//Add project permission assignment failed.
			enumProjectPermissionAssignmentDeleteFail = 2102,//Delete project permission assignment failed.
			enumProjectPermissionAssignmentDeleteAdminFail = 2103,//Can't remove project permission assignment of Administrators
			enumProjectPermissionAssignmentNotExist = 2104,//It is not existed.
			enumProjectPermissionAssignAdminFail = 2105,//Assign Administrator project permission assignment failed.
			enumProjectPermissionSetAdministrators = 2106,//Can't add project permission assignment for Administrators
			enumProjectPermissionDeleteAdministrators = 2107,//Can't remove project permission assignment for Administrators
			enumProjectPermissionEmpty = 2108,//If no management is checked, no one could login this account.At least one management should be checked.
			enumProjectPermissionNotExist = 2109,//It is not existed.
			enumProjectPermissionUserExist = 2110,//The user already exist,you mustn't add same user twice
			enumProjectPermissionGroupExist = 2111,//The group already exist,you mustn't add same group twice
			enumProjectPermissionManageProjectNotExist = 2112,//It is not existed.
			enumProjectPermissionViewIssuesNotExist = 2113,//It is not existed.
			enumProjectPermissionEditIssuesNotExist = 2114,//It is not existed.
			enumProjectPermissionDeleteIssuesNotExist = 2115,//It is not existed.
			enumProjectPermissionManageTeamQueriesNotExist = 2116,//It is not existed.
			enumProjectPermissionUserNotExist = 2117,//The user not exist,you mustn't add same user  which not exist
			enumProjectPermissionGroupNotExist = 2118,//The group not exist,you mustn't add same user  which not exist
			enumProjectPermissionEditIssuesNotExistWhenMoveIssueFromSource = 2119,//Edit issues are not permitted in the source project when issues are being edited in multiple projects.
			enumProjectPermissionDeleteIssuesNotExistWhenMoveIssueFromSource = 2120,//Delete issues are not permitted in the source project when issues are being edited in multiple projects.
			enumProjectPermissionEditIssuesNotExistWhenMoveIssueToDestination = 2121;//Edit issues are not permitted in the destination project when issues are being edited in multiple projects.
		

		/**
		 * Field permission assignment codes start at 2201 within the 2000 permission band. The
		 * values declared are 2201, 2202 and 2204.
		 */
		public static final int enumFieldPermissionAssignmentAddFail = 2201,//add field permisson assignment failed.
			enumFieldPermissionAssignmentDeleteFail = 2202,//delte field permisson assignment failed.
			enumFieldPermissionAssignmentNotExist = 2204;//This field permisson assignment is not exist
		



		// Smtp Server, 3200
		public static final int enumSmtpServerAddFail = 3201, // The Smtp Server failed to be added.
			enumSmtpServerUpdateFail = 3202, // The Smtp Server failed to be updated.
			enumSmtpServerNotExist = 3203,// The Smtp Server is not existed.
			//Validity
			enumSmtpServerNameEmpty = 3221,// The Smtp Server name can not be empty.
			enumSmtpServerLengthError = 3222,//The length of Smtp Server name is greater than 256 or less than 1.
			enumSmtpServerPortLengthError = 3226,// The length of Smtp Server port is greater than 5 or less than 1.
			enumSmtpServerPortValueError = 3227,// The range of Smtp Server port has error.
			enumSmtpServerPortFormatError = 3228,// The format of Smtp Server port has error.
			enumSmtpServerPortEmpty = 3229,// The port of Smtp Server is empty.
			enumSmtpReturnAddressLengthError = 3236,//The length of sender account is greater than 256 or less than 1.
			enumSmtpReturnAddressFormatError = 3237,//The format of sender address is error.
			enumSmtpSenderNameLengthError = 3241,// The length of sender name is greater than 256 or less than 1.
			enumSmtpUserNameLengthError = 3242,//The length of user name of smtp server is greater than 256 or less than 1.
			enumSmtpUserNameEmpty = 3243,
			enumSmtpPasswordLengthError = 3246,//// The length of user password of smtp server is greater than 256 or less than 1.
			enumSmtpPasswordEmpty = 3247,
			enumSmtpConnectionTimeOutFormatError = 3251,// The range or format of connection time out entered is not correct.
			enumSmtpMaxFailTimesFormatError = 3256,//The range or format of max fail times entered is not correct.
			enumSmtpMaxFailTimesNumberError = 3257,//The range of max fail times entered is not correct.
			enumSmtpMaxFailTimesEmpty = 3258,
			enumSmtpServerValidFail = 3261,//The server and port value could not be validated.
			enumSmtpUserNameOrPasswordInvalid = 3262,//The user name or password is invalid.
			enumSystemOptionsNotExist = 3263,//The system options record is not existed.
			enumSystemOptionsAttachmentEmpty = 3264,//The maximum attachment size cannot be empty,please enter the new value.
			enumSystemOptionsAttachmentInvalid = 3265,//The maximum attachment size is invalid,it has to be 1-200 and can only contains numbers.
			enumTimeZoneNotExist = 3266,//the time zone not existed.
			enumSystemOptionsAttachmentNegative = 3267,
			enumSmtpServerInternalFormatError = 3268,//The server must be a valid IPv4 address or valid host name
			enumSmtpRecipientAddressEmpty = 3269,//The recipient email address cannot be empty.
			enumSmtpRecipientAddressLengthError = 3270,//The length of the recipient's email address is greater than 256 or less than 1.
			enumSmtpRecipientAddressFormatError = 3271,//The format of recipient's email address is error.
			enumDateFormatNotExist = 3272, //The date format not exist.
			enumTimeFormatNotExist = 3273, //The time format not exist.
			enumPasswordPolicyMinLengthError = 3274, //Min Length must between 6 and 16.
			enumPasswordPolicyMaxDayError = 3275, //The range or format of Max Day entered is not correct.
			enumPasswordPolicyHistoryCountError = 3276, //The range or format of History Count entered is not correct.
			enumTimeoutInvalid = 3277,// the timeout is invalid.
			enumSmtpReturnAddressOrSenderNameEmpty = 3278,//Return Address or Sender Name cann't be empty.
	

			
			//License, 3300
			enumLicenseCountError = 3301, // The total number is from zero to two hundred and fifty five.
			enumLicenseNamedCountError = 3302, // The named user total number is from 0 to the total number.
			enumLicenseFloatingCountError = 3303, // The floating user total number is from 0 to the total number.
			enumLicenseNoFloatingCount = 3304,//There is no floating user number in your license.
			enumLicenseNoNamedCount =3305,//There is no named user number in your license.
			enumLicenseStarterNamedUserExist = 3306,//Sorry,Starter SKU doesn't allow created a named user before you activate a serial number.
		
			//Serial Number 3400
			enumSerialNumberAddFail = 3401, // add sn failed.
			enumSerialNumberDeleteFail = 3402, // delete sn failed.
			enumSerialNumberNotExist = 3403, // it is not existed.
			enumSerialNumberExist = 3421, // sn type exists.
			enumSerialNumberEmpty = 3422, // sn is empty
			enumSerialNumberInvalid = 3423, // sn is invalid
			enumSerialNumberCheckFail = 3424, // checking sn failed
			enumSerialNumberMatchSCMVersion = 3425,//sn and version not match
			enumSerialNumberMatchClassicVersion = 3426,
			enumSerialNumberDifferentVersion = 3427,
			
			//Rule: 3500
			enumRuleAddFail = 3501, // add Rule failed.
			enumRuleDeleteFail = 3502, // delete Rule failed.
			enumRuleNotExist = 3503,// Rule not exist.
			enumRuleExist = 3504,//Rule is exist
		
			enumRuleTypeNotExist = 3511, //Type rule  not exist.
			enumRuleAllowedValueNotExist = 3512, // allowed value of rule is not exist.
			enumRuleCannotAddWhenOrWhennot = 3513,// cannot add when or when not.
			enumRuleCannotAddServerDefault = 3514, // cannot add server defalt value.
			enumRuleCannotAddAllowedValue = 3515,// cannot add allowed values.
			enumRuleValueLengthError = 3516,//The Length of value must small than 1024.
			
			enumRuleTypeNotIsRequired = 3521,// rule's type is not required.
			enumRuleTypeNotIsReadOnly = 3522, // rule's type is not readonly.
			enumRuleTypeNotIsEmpty = 3523,//rule's type is not empty.
			enumRuleTypeNotIsServerDefault = 3524, // rule's type is not server default.
			enumRuleTypeNotIsAllowedValues = 3525,//rule's type is not allowedvalues.
			enumRuleTypeNotIsCopy = 3526,//Rule's type is not copy value from
			enumRuleTypeNotIsDefault = 3527,
			enumRuleTypeNotIsWhen = 3528,
			enumRuleTypeNotIsWhenNot = 3529,
			enumRuleTypeNotIsWhenOrWhennot = 3530,
			enumRuleCopyCannotCopySelf = 3531,
			enumRuleCopyCannotCopyNone = 3532,
			enumRuleWhenFieldCannotNone = 3533,
			enumRuleCopyAndDefaultNeedValue = 3534,
			enumRuleAllowedValueCannotNone = 3535,
			enumRuleWhenAndWhennotCannotAddSelfField = 3536,
			enumRuleEmptyAndRequiredMutexInFieldInIssueType = 3541,
			enumRuleEmptyAndReadOnlyMutexInFieldInIssueType = 3544,
			enumRuleEmptyAndServerDefaultMutexInFieldInIssueType = 3547,
			enumRuleRequiredAndEmptyMutexInFieldInIssueType = 3550,
			enumRuleReadOnlyAndEmptyMutexInFieldInIssueType = 3553,
			enumRuleReadOnlyAndServerDefaultMutexInFieldInIssueType = 3556,
			enumRuleServerDefaultAndEmptyMutexInFieldInIssueType = 3559,
			enumRuleServerDefaultAndReadOnlyMutexInFieldInIssueType = 3562,

			enumRuleValueIsNotInteger = 3581,//Value is not integer
			enumRuleValueIsNotDouble = 3582,//Value is not double
			enumRuleValueExist = 3583,//Rule Value exists
			enumRuleValueDoubleDigitNumLengthError = 3584;//Double value integer cannot > 999999999999, fraction digit must <= 4

		// ProjectMember: 4500
			public static final int enumProjectMemberAddFail = 4501,//add project member failed.
				enumProjectMemberDeleteFail =4502,//delete project member failed.
				enumProjectMemberUpdateFail = 4503,//update project member failed.
				enumProjectMemberNotExist = 4504,//project member is not exist.
				enumProjectMemberExist = 4512,//project member is exists.
				enumUserIsNotProjectMember = 4513,//The user is not project member.
				enumUserOrGroupIsNotProjectMember = 4514,
				enumGroupNotProjectMember = 4515,
				enumUserNotProjectMember = 4516;

		// LoginLog: 5000
			public static final int enumLoginLogAddFail = 5001, //Add LoginLog failed.
			enumLoginLogDeleteFail =5002,//delete LoginLog failed.
			enumLoginLogUpdateFail = 5003,//update LoginLog failed.
			enumLoginLogNotExist = 5004,//LoginLog is not exist.
		
			enumLoginLogEmpty = 5011,//LoginLog is empty.
			enumLoginLogExist = 5012,//Add this LoginLog failed, LoginLog already exist!
			enumLoginLogLengthError = 5013;//The length of Login log is greater than 100

		//ExcludeFileType: 5100
		public static final int enumExcludeFileTypeAddFail = 5101, //Add ExcludeFileType failed.
			enumExcludeFileTypeDeleteFail = 5102,//delete ExcludeFileType failed.
			enumExcludeFileTypeUpdateFail = 5103,//update ExcludeFileType failed.
			enumExcludeFileTypeNotExist = 5104,//ExcludeFileType is not exist.
		
			enumExcludeFileTypeEmpty = 5111,//ExcludeFileType is empty.
			enumExcludeFileTypeExist = 5112,//Add this IgnoreFileType failed, ExcludeFileType already exist!
			enumExcludeFileTypeLengthError = 5113,//Exclude file type is greater than 128
			enumExcludeFileTypeFormatError = 5114;//Exclude file type must be not contain comma.

		//KeywordExpansionFileType: 5200
		public static final int enumKeywordExpansionFileTypeAddFail = 5201, //Add KeywordExpansionFileType failed.
			enumKeywordExpansionFileTypeDeleteFail = 5202,//delete KeywordExpansionFileType failed.
			enumKeywordExpansionFileTypeUpdateFail = 5203,//update KeywordExpansionFileType failed.
			enumKeywordExpansionFileTypeNotExist = 5204,//KeywordExpansionFileType is not exist.
			enumKeywordExpansionFileTypepdateFail = 5205,//update KeywordExpansionFileType failed.
		
			enumKeywordExpansionFileTypeEmpty = 5211,//KeywordExpansionFileType is empty.
			enumKeywordExpansionFileTypeExist = 5212,//Add this IgnoreFileType failed, KeywordExpansionFileType already exist!
			enumKeywordExpansionFileTypeLengthError= 5213,//KeywordExpansionFile type is greater than 128
			enumkeywordExpansionFileTypeFormatError = 5214;//KeywordExpansionFile type must be not contain comma.

		//MergableFileType: 5300
		public static final int enumMergeableFileTypeAddFail = 5301, //Add MergeableFileExtensions failed.
			enumMergeableFileTypeDeleteFail = 5302,//delete MergeableFileExtensions failed.
			enumMergeableFileTypeUpdateFail = 5303,//update MergeableFileExtensions failed.
			enumMergeableFileTypeNotExist = 5304,//MergeableFileExtensions is not exist.
		
			enumMergeableFileTypeEmpty = 5311,//MergeableFileExtensions file type is empty.
			enumMergeableFileTypeExist = 5312,//Add this MergeableFileExtensions failed, MergeableFileExtensions file type already exist!
			enumMergeableFileTypeLengthError= 5313,//MergeableFileExtensions type is greater than 128
			enumMergeableFileTypeFormatError = 5314;//MergeableFileExtensions type must be not contain comma.

		//WebProject: 5400
		public static final int enumWebProjectAddFail = 5401, //  add WebProject failed.
			enumWebProjectDeleteFail = 5402, // delete WebProject failed.
			enumWebProjectUpdateFail = 5403, // update WebProject failed.
			enumWebProjectNotExist   = 5404,
		
			enumWebProjectEmpty = 5411,//  WebProject name is empty.
			enumWebProjectExist = 5412, // WebProject name is exist.
			enumWebProjectLengthError = 5413; //  WebProject name is greater than 64
		
			//DeployFolder URL: 5420
			public static final int	enumDeployFolderEmpty = 5421, //DeployFolder is empty.
			enumDeployFolderLengthError = 5422, // DeployFolder is greater than 256
			enumFTPUserNameEmpty = 5423,
			enumFTPUserNameLengthError = 5424,
			enumFTPPasswordEmpty = 5425,
			enumFTPPasswordLengthError = 5426,
			enumWebProjectFTPPortError = 5427;

		

		//SourceControlPermission  5500
		public static final int	enumSourceControlPermissionAssignmentAddFail = 5501,//add source control permisson assignment failed.
			enumSourceControlPermissionAssignmentDeleteFail = 5502,//delte source control permisson assignment failed.
			enumSourceControlPermissionAssignmentDeleteAdminFail = 5503,//Can't remove source control permission assignmnet of Administrator
			enumSourceControlPermissionAssignmentNotExist = 5504,//This source control permisson assignment is not exist
			enumSourceControlPermissionAssignAdminFail = 5505,
			enumSourceControlPermissionSetAdministrators = 5506,//Can't add source control permission for Administrators
			enumSourceControlPermissionDeleteAdministrators = 5507,//Can't remove source control permission for Administrators/Owner/Directory Admin
			enumSourceControlPermissionEmpty = 5508,//If no management is checked, no one could login this account.At least one management should be checked.
			enumSourceControlPermissionNotExist = 5509,//It is not existed.
			enumSourceControlPermissionUserExist = 5510,//The user already exist,you mustn't add same user twice
			enumSourceControlPermissionGroupExist = 5511;//The group already exist,you mustn't add same group twice
			
			/**
			 * The not-permitted codes, 5521 to 5534, are kept apart from the assignment codes 5501
			 * to 5511 in the same 5500 band. Each one names the single operation that was refused:
			 * read, check out or check in, add, delete, share, branch, move, rename, purge, label,
			 * property change, shelve, or folder listing. enumSourceControlPermissionItemNotExist,
			 * 5534, ends this group.
			 */
			public static final int enumSourceControlPermissionReadNotPermitted = 5521,
			enumSourceControlPermissionCheckOutCheckInNotPermitted = 5522,
			enumSourceControlPermissionAddNotPermitted = 5523,
			enumSourceControlPermissionDeleteNotPermitted = 5524,
			enumSourceControlPermissionShareNotPermitted = 5525,
			enumSourceControlPermissionBranchNotPermitted = 5526,
			enumSourceControlPermissionMoveNotPermitted = 5527,
			enumSourceControlPermissionRenameNotPermitted = 5528,
			enumSourceControlPermissionPurgeNotPermitted = 5529,
			enumSourceControlPermissionLabelNotPermitted = 5530,
			enumSourceControlPermissionPropertyChangeNotPermitted = 5531,
			enumSourceControlPermissionShelveUnShelveNotPermitted = 5532,
			enumSourceControlPermissionListFolderNotPermitted = 5533,
			enumSourceControlPermissionItemNotExist = 5534;
		//For stored procedures; 
		//9000
		public static final int enumDbConnectionFail = 9001,	// Database connection failed.
			enumConfigFileNotExist = 9002,		// Configuration file does not exist.
			enumConfigFileError = 9003,		// Configuration file content error.
			enumSequenceNotFoundByTableName = 9004,// Table SDB_IA_SEQUENCES can not be found by table name 
			enumSequenceGetMaxFail = 9005,// Get max sequence value failed. 
			enumGeneralConfigurationError = 9006,// General configuration error. 
			enumUrlFormatError = 9007,// URL format error. 
			enumUrlParameterError= 9008,// Invalid API request is not excepted. 
			enumUserIsNotAdmin = 9009,
			
			//9100
			enumDateFormatNotCorrect = 9101,		//Date format incorrect.
			enumDateTimeFormatNotCorrect = 9102,	//Date time format incorrect.
			enumUserNoProject = 9103, // User does not have privilege to any project. 
			enumIssueIdEmpty = 9104, // IssueId is empty. 
			enumIssueIdFormatError = 9105; //IssueId format is error. 
		
		/**
		 * Organization codes start exactly at 9800, so the first one is the round number itself
		 * rather than base plus one. They sit between the stored-procedure codes, which end at
		 * 9105, and enumITAExceptionUnknown at 9998.
		 */
		public static final int
		enumOrganizationNotExist = 9800,  // It is not existed.
			enumOrganizationIsNotActive = 9801,  //The organization is deactived.
			enumOrganizationIDEmpty = 9802,//The organization id is empty
			enumOrganizationFormatError = 9803; // The format of oganizationId is invalid.


		// Exception processing
			public static final int enumITAExceptionUnknown = 9998;

			//Issue: 12300
			public static final int	enumIssueAddFail = 12301,//add  issue failed.
			enumIssueDeleteFail = 12302,//delte issue failed.
			enumIssueUpdateFail = 12304,// update failed
			enumIssueUpdatedByOthers = 12305,// updated by others
			enumIssueNotExist = 12306,//This issue is not exist
			enumIssueTitleLengthError = 12307,//The title length is greater than 255 or less than 1.
			enumIssueHasBeenUpdatedWhenEditIssue = 12308,//The issue has been updated when editting.
			enumIssueAlreadyInIssueType = 12309,//  the iusse has been in this issue type
			enumMoveIssueErrorWhenLinkingVersionedItemOrChangeset = 12310,// Please check versioned item or changeset that linked out. Move issue operation cancelled.
			enumLinkIssueMustBeInProjectWhenCheckin = 12311,
		
			enumStateUndefinedInIssueType = 12342,// state undefined in issue type,you must define state in issue type first	
			enumTransitionPermissionNotAssignmentWhenCreateIssue = 12343,	//issue create failed, the transitions can not have permission
			enumIssueHistoryNotExist = 12344,//This issue history is not exist
			enumExceedMaxIssueCountLimitWhenCreateIssue = 12345;//You can not create new issue since total issue number has exceeded the product limit.


			//Link Issue: 12400
			public static final int	enumLinkIssueAddFail = 12401, // Associated failed.
			enumLinkIssueDeleteFail = 12402, // delete an associate failed.
			enumLinkIssueNotExist = 12403,//It is not existed.
			enumLinkIssueIsExist = 12404,
			enumLinkIssueAddToItself = 12405,
			enumLinkDescriptionLengthError = 12406,//The length of link description is greater than 1024 or less than 1.
		
			enumLinkIssueIdFormatError = 12407,//At present, issue ID cannot exceed 64 digits.
			enumLinkChangesetIdFormatError = 12408;//At present, changeset ID cannot exceed 64 digits.

			
			//Attachment: 12500
			public static final int	enumAttachmentAddFail = 12501, // add attachment failed.
			enumAttachmentDeleteFail = 12502, // delete attachment failed.
			enumAttachmentNotExist = 12503,//attachment is not existed.
			enumAttachmentDescriptionLengthError = 12504,//The length of Attachment description is greater than 255 or less than 1.
			enumAttachmentIsTooBig = 12505, //The attachment is too big.

		
			enumIssueAttachmentFileNameLengthError = 12506,//The length of Attachment fileName is too long.
			enumIssueAttachmentFileTypeLengthError = 12507,//The length of Attachment extension is too long.
			enumAttachmentSizeError = 12541;// The file size cannot exceed the max file size.
	

		//Comment: 12600
		public static final int	enumCommentAddFail = 12601, // add Comment failed.
			enumCommentDeleteFail = 12602, // delete Comment failed.
			enumCommentNotExist = 12603, //Comment is not existed.
			enumCommentRequired = 12604, //comment is requied.
		
			enumCommentCreateByLengthError =12605;//The length of Comment CreateBy is greater than 256 or equal to 0.


		//Watch Issue: 12700
		public static final int enumWatchIssueAddFail = 12701, // add watch issue failed.
			enumWatchIssueDeleteFail = 12702, // delete watch issue failed.
			enumWatchIssueNotExist = 12703,//Watch Issue is not existed.
			enumWatchIssueIsExist = 12704;//Watch Issue is already existed.

		//IssueEmailLog: 12800
		public static final int	enumIssueEmailLogAddFail = 12801, // email failed.
			enumIssueEmailLogDeleteFail = 12802, // delete failed.
			enumIssueEmailLogNotExist = 12803,//Email log is not existed.
		
			enumIssueEmailLogBccLengthError = 12804,//The length of Bcc is greater than 1000 and equal to 0.
			enumIssueEmailLogCcLengthError = 12805,//The length of Cc is greater than 1000 and equal to 0.
			enumIssueEmailLogSubjectLengthError = 12806,//The length of Subject is greater than 1000 and equal to 0.
			enumIssueEmailLogToAddressLengthError = 12807;//The length of toAddress is greater than 1000 and equal to 0.

	
		//Issue Notification
		public static final int
		enumIssueFailEmailNotExist = 12808,//Email log is not existed.
			enumIssueNotificationEmailNotExist = 12809;//Notification email log is not existed.

		//Query: 12900
		public static final int
		enumHasNoneProjectPermissionWhenViewQuery = 12901,//The user has the global permission "view/run queries" but not in a few projects, when SCM tries to make the combo box Projects, These projects need to be in the results as well.
			enumQueryAddFail = 12902,//Query is addFail
			enumQueryDeleteFail = 12903, //Query is deleteFail
			enumQueryUpdateFail = 12904, //Query is updateFail
			enumQueryNotExist = 12905,//the query not exist
			enumQueryIsDeleted = 12906,//the query is deleted,can't read
			enumQueryHasNoPermissionConfigure = 12907,//failed in configuring permission to non-admin user with global permission 'Manage team queries' unchecked
			enumQueryNameEmpty = 12921, // Query name is empty.
			enumQueryNameExist = 12922, // Query name is exist.
			enumQueryNameLengthError = 12923, //Query name is greater than 64
			enumQueryPageSizeError = 12924,
			enumQueryDeleteMyWatchFail = 12930,// can't delete my watch query
			enumQueryConditionNotExist = 12931,
			enumQueryConfigureMyWatchFail = 12932,
			enumQueryReNameMyWatchFail = 12933;

	
		//QueryCondition: 12950
		public static final int
		enumQueryConditionOperatorInvalidForDateTime = 12950,//Operater invalid for DateTime
		enumQueryConditionOperatorInvalidForDate = 12951,//Operater invalid for date
		enumQueryConditionOperatorInvalidForInteger = 12952,//Operater invalid for integer
		enumQueryConditionOperatorInvalidForDecimal = 12953,//Operater invalid for decimal
		enumQueryConditionOperatorInvalidForHTML = 12954,//Operater invalid for HTML
		enumQueryConditionOperatorInvalidForPlainText = 12955,//Operater invalid for Plain Text
		enumQueryConditionOperatorInvalidForString = 12956,//Operater invalid for string
		enumQueryConditionOperatorInvalidForUser = 12957,//Operater invalid for user
		enumQueryConditionOperatorInvalidForProject = 12958,//Operater invalid for project
		enumQueryConditionOperatorInvalidForIssueType = 12959,//Operater invalid for issueType
	
		enumQueryConditionValueInvalidForDateTime = 12960,//Value invalid for DateTime
		enumQueryConditionValueMinMaxForDate = 12961,//Value invalid for date
		enumQueryConditionValueInvalidForDate = 12962,//Value invalid for date
		enumQueryConditionValueInvalidForInteger = 12963,//Value invalid for Integer
		enumQueryConditionValueInvalidForDecimal = 12964,//value invalid for Decimal
	
		enumQueryConditionOpenParenthesisInvalid = 12970,
		enumQueryConditionCloseParenthesisInvalid = 12971,
		enumQueryConditionAndOrInvalid = 12972,
		enumQueryConditionValueLen256Error = 12973,//Condition value can not be greater than 256
		enumQueryOrderSetError = 12980,//order set error
		enumQueryParenthesisNotMatch = 12981,//parenthesis not math
		enumQueryConditionFieldNotExist = 12982,//query has not this condition field.
		enumQueryDisplayColumnFieldNotExist = 12983,//query has not this display column field.
		enumQueryTodayNotMatch = 12984,//query has not matching today.
	
		enumQueryConditionHTMLValueNotContains = 12985,
		enumQueryConditionPlainTextValueNotContains = 12986,
		enumQueryConditionStringValueNotContains = 12987,
		enumQueryConditionUserValueNotContains = 12988,
		enumQueryConditionProjectValueNotContains = 12989,
		enumQueryConditionValueCannotStartWithDay = 12990,
		enumQueryConditionValueCannotAddProjectToGlobalQuery = 12991,
		enumQueryConditionValueCannotBeNullWhenThisOperator = 12992;

		//QueryDisplayColumn: 13000
		public static final int 
			enumQueryDisplayColumnNotExist = 13001,
			enumQueryDisplayColumnDeleteIssueIDColumnFail = 13002,
			enumQueryDisplayColumnAddCommentColumnFail = 13003,
			enumQueryDisplayColumnPostionError = 13004,
			enumQueryDisplayColumnWidthError = 13005,
			enumQueryDisplayColumnFieldHasAddedBefore = 13006;

		//Favorites: 13100
		public static final int enumFavoritesAddFail = 13101,// add Favorites failed.
			enumFavoritesDeleteFail = 13102,// delete Favorites failed.
			enumFavoritesUpdateFail = 13103,// update Favorites failed.
			enumFavoritesNotExist = 13104,// Favorites not exist.
		
			enumFavoritesNameEmpty = 13121,// The Favorites name is empty.
			enumFavoritesNameExist = 13122,// The Favorites name is exist.
			enumFavoritesNameLengthError = 13123; //The length of Favorites name is greater than 256 or less than 1.

		//Report: 14000
		public static final int enumReportIntervalInvalid = 14001,
			enumReportNumberOfInvalid = 14002,
			enumReportIntervalMustLargerThanZero = 14003,
			enumReportNumberOfMustLargerThanZero = 14004,
			enumReportSortTypeInvalid = 14005,
			enumReportDistributionField1CannotTheSameAsField2 = 14006,
			enumReportAgingIntervalInvalid = 14007,
			enumReportAgingNumberOfInvalid = 14008;

		// General: 20000
		public static final int enumGENERAL_ERROR = 20001,
			enumGENERAL_OUTOFMEMORY = 20002,
			enumGENERAL_INVALID_VERION_NUMBER = 20003,
			enumGETADAPTORINFO_ERROR = 20004,
			enumWEBDEPLOY_INVALID_DEPLOY_PATH = 20005,
			enumWEBDEPLOY_FAILED = 20006,
			enumWEBDEPLOY_NOT_WEBFOLDER = 20007,
			enumCACHE_ORGANIZATION_NOT_EXIST = 20008,
			enumCACHE_REPOSITORY_NOT_EXIST = 20009,
			enumGENERAL_ONLY_ADMIN_MEMBER_CAN_OPERATE = 20010,
			enumGENERAL_CHANGESET_NOT_EXIST = 20011;

		// Label: 20100
		public static final int enumLABEL_BASE = 20100,
			enumLABEL_GENERAL_ERROR = 20101,
			enumLABEL_ID_NOT_EXIST = 20102,
			enumLABEL_FOLDERROOT_ONLY_ONE = 20103,
			enumLABEL_INVALID_NAME = 20104,
			enumLABEL_NAME_EXISTS = 20105,
			enumLABEL_ITEM_NOT_EXIST = 20106,
			enumLABEL_ITEM_EXISTS = 20107,
			enumLABEL_FOLDER_VERSION_NOT_CHANGABLE = 20108,
			enumLABEL_INFO_MIXED = 20109,
			enumLABEL_NAME_TOO_LONG = 20110,
			enumLABEL_CANNOT_ADD_ROOT = 20111,
			enumLABEL_CANNOT_ADD_ITEM_TO_FILE = 20112,
			enumLABEL_ITEM_NOT_EXIST_IN_LABEL = 20113,
			enumLABEL_CAN_ONLY_ADD_FILE_TO_LABEL_ROOT = 20114,
			enumLABEL_INVALID_LABEL = 20115,
			enumLABEL_NAME_NOT_EXIST = 20116;

		// File: 20200
		public static final int enumFILE_BASE = 20200,
			enumFILE_ERROR = 20201,
			enumFILE_NOT_EXIST = 20202,
			enumFILE_ZIP = 20203,
			enumFILE_UNZIP = 20204,
			enumFILE_COPY = 20205,
			enumFILE_EOL = 20206,
			enumFILE_LENGTH_WRONG = 20207,
			enumFILE_CHECKSUM_WRONG = 20208;

		// Item: 20300
		public static final int enumITEM_BASE = 20300,
			enumITEM_ID_NOT_EXIST = 20301,
			enumITEM_EXIST = 20302,
			enumITEM_TWOITEM_ONENAME = 20303,
			enumITEM_NAME_INVALID = 20304,
			enumITEM_NAME_TOO_LONG = 20305,
			enumITEM_CONTENT_NOT_FOUND = 20306,
			enumITEM_CONTENT_LATEST_NOT_FULL = 20307,
			enumITEM_OPERATE_ROOT = 20308,
			enumITEM_CHECKOUT_ALREADY = 20309,
			enumITEM_CHECKOUT_EXCLUSIVE = 20310,
			enumITEM_CAN_ONLY_OPERATE_ON_FOLDER = 20311,
			enumITEM_CAN_ONLY_OPERATE_ON_FILE = 20312,
			enumITEM_MOVE_TO_ITSELF_SUBITEM = 20313,
			enumITEM_MOVE_TO_DIRECT_PARENT = 20314,
			enumITEM_CHECKED_OUT = 20315,
			enumITEM_SUB_CHECKED_OUT = 20316,
			enumITEM_NOT_CHECKED_OUT = 20317,
			enumITEM_NOT_CHECKED_OUT_BYYOU = 20318,
			enumITEM_PURGED = 20319,
			enumITEM_DELETED = 20320,
			enumITEM_STATUS_INVALID = 20321,
			enumITEM_STATUS_INVALID_FORBRANCH = 20322,
			enumITEM_SHARE_TO_ITSELF = 20323,
			enumITEM_SHARE_TO_DIRECTPARENT = 20324,
			enumITEM_DELETE_NOT_DELETE_POINT = 20325,
			enumITEM_DELETE_PARENT_DELETED = 20326,
			enumGENERAL_MULTI_DELETED_SAMENAME = 20327,
			enumITEM_CHECKOUT_MULTI_NOTALLOWED = 20328,
			enumITEM_CHECKIN_COMMENT_REQUIRED = 20329,
			enumITEM_RENAME_SAMENAME = 20330,
			enumITEM_FOLDER_TREE_OUTOF_DATE = 20331,
			enumITEM_NAME_CANNOT_BE_EMPTY = 20332,
			enumITEM_FULLNAME_TOO_LONG = 20333,
			enumITEM_NAME_NOT_EXIST = 20334,
			enumITEM_TEAMPROJECT_EXISTS_SAMENAMEITEM = 20335,
			enumITEM_DELETED_ITEM_NOT_EXIST = 20336,
			enumITEM_DELETE_NOT_DELETED = 20337,
			enumITEM_ROOT_PARENT_NOT_EXIST = 20338,
			enumITEM_CANNOT_OPERATE_ON_FILE_EXCLUSIVE_CHECKED_OUT = 20339,
			enumITEM_CANNOT_OPERATE_ON_FOLDER_SUBITEM_EXCLUSIVE_CHECKED_OUT = 20340,
			enumITEM_CANNOT_FIND_SPECIFIED_VERSION = 20341,
			enumITEM_NO_VERSION = 20342,
			enumITEM_CANNOT_DELETE_ROOT = 20343,
			enumITEM_CANNOT_PURGE_ROOT = 20344,
			enumITEM_CANNOT_RENAME_ROOT = 20345,
			enumITEM_BRANCH_TO_ITSELF_SUBITEM = 20346,
			enumITEM_CAN_ONLY_OPERATE_ON_SHARELINK = 20347,
			enumITEM_NO_BRANCH_LINK = 20348,
			enumITEM_NO_MERGE_HISTORY = 20349,
			enumITEM_CAN_ONLY_HAVE_ONE_BRANCH_FROM = 20350,
			enumITEM_CANNOT_OPERATE_ON_SHARELINK = 20351,
			enumITEM_CANNOT_MERGE_DIFFERENT_ITEM_TYPE = 20352,
			enumITEM_CANNOT_MERGE_FROM_BIG_VERSION_TO_SMALL_VERSION = 20353,
			enumITEM_CANNOT_GET_ITEM_ID_BY_FULLNAME = 20354,
			enumITEM_CHECKIN_ISSUE_REQUIRED = 20355,
			enumITEM_CANNOT_MERGE_MULTIPLE_ITEM_TO_THE_SAME_ITEM = 20356,
			enumITEM_CANNOT_FIND_SPECIFIED_VERSION_BY_DATE = 20357,
			enumITEM_CANNOT_OPERATE_ON_FOLDER_SUBITEM_CHECKED_OUT = 20358,
			enumITEM_SHARESOURCE_DELETED = 20359;

		// Delta: 20500
		public static final int enumDELTA_BASE = 20500,
			enumDELTA_RECONSTRUCTION = 20501,
			enumDELTA_GET_DELTAINFO = 20502,
			enumRSYNC_RECONSTRUCTION = 20503,
			enumRSYNC_GET_DELTAINFO = 20504,
			enumRSYNC_TOO_BIG_FILE_SIZE = 20505,
			enumRSYNC_WRONG_DELTA_INFO = 20506;

		// Right: 20600
		public static final int enumRIGHT_BASE = 20600,
			enumRIGHT_INSUFFICIENT = 20601,
			enumRIGHT_INVALID = 20602;

		// Shelveset: 20650
		public static final int enumSHELVESET_BASE = 20650,
			enumSHELVESET_ID_NOT_EXIST = 20651,
			enumSHELVESET_NAME_EXISTS_ALREADY = 20652,
			enumSHELVESET_ONLY_ADMINMEMBER_CAN_DELETE_OTHERS_SHELVESET = 20653,
			enumSHELVESET_NAME_CANNOT_BE_EMPTY = 20654;

		// Database encryption: 20700
		public static final int enumDB_ENCRYPT_BASE = 20700,
			enumDB_ENCRYPT_NO_RECORD = 20701,
			enumDB_ENCRYPT_NOT_USED = 20702,
			enumDB_ENCRYPT_OPERATING = 20703,
			enumDB_ENCRYPT_DB_LOCKED = 20704,
			enumDB_ENCRYPT_NEED_DECRYPT = 20705,
			enumDB_ENCRYPT_NEED_ENCRYPT = 20706,
			enumDB_ENCRYPT_TIMES_LIMIT = 20707,
			enumDB_ENCRYPT_WRONG_PASSWORD = 20708,
			enumDB_ENCRYPT_TIME_LIMIT = 20709,
			enumDB_ENCRYPT_GEN_KEY_FAILED = 20710,
			enumDB_ENCRYPT_CANCELED = 20711,
			enumDB_ENCRYPT_ENCRYPORDECRYPT_FAILED = 20712,
			enumDB_ENCRYPT_NORMAL_STATUS = 20713,
			enumDB_ENCRYPT_ENCRYPTFILE_FAILED = 20714,
			enumDB_ENCRYPT_DECRYPTFILE_FAILED = 20715;

		// Pending: 20800
		public static final int enumPENDING_ERROR_BASE = 20800,
			enumPENDING_ID_NOT_EXIST = 20801,
			enumPENDING_PARENTS_HAVE_DELETEORPURGE_PENDING = 20802,
			enumPENDING_PARENTS_NOT_IN_PENDING = 20803,
			enumPENDING_SHARELINK_CANNOT_ADD_TO_PENDING = 20804,
			enumPENDING_SAMENAME_IN_PENDING = 20805,
			enumPENDING_PARENTS_HAVE_RECOVER_PENDING = 20806,
			enumPENDING_ITEM_HAS_DELETEORPURGE_PENDING = 20807,
			enumPENDING_ITEM_HAS_RECOVER_PENDING = 20808,
			enumPENDING_ITEM_HAS_MERGE_CONFLICT = 20809,
			enumPENDING_EXISTS_ALREADY = 20810,
			enumPENDING_ITEM_HAS_PENDINGCHANGES = 20811,
			enumPENDING_CANNOT_CHECKIN_HAS_MERGE_CONFLICT = 20812,
			enumPENDING_NO_PENDING = 20813,
			enumPENDING_PARENTS_NOT_IN_PENDING_OR_NOT_CHECKIN = 20814,
			enumPENDING_ACTIONS_NOT_COMPATIABLE = 20815,
			enumPENDING_CANNOT_SHELVE_HAS_MERGE = 20816,
			enumPENDING_CANNOT_CHECKIN_HAS_CONFLICT = 20817,
			enumPENDING_TARGET_NAME_CANNOT_BE_EMPTY = 20818,
			enumPENDING_TARGET_PARENTFULLNAME_CANNOT_BE_EMPTY = 20819,
			enumPENDING_TARGET_PARENTID_CANNOT_BE_ZERO = 20820,
			enumPENDING_BRANCH_FROM_ITEM_ID_CANNOT_BE_ZERO = 20821,
			enumPENDING_CHECKOUT_LOCK_TYPE_NOT_RIGHT = 20822,
			enumPENDING_ITEM_ID_CANNOT_BE_ZERO = 20823,
			enumPENDING_COMMITTED_PARENT_ITEM_ID_CANNOT_BE_ZERO = 20824,
			enumPENDING_COMMITTED_ITEM_FULLNAME_CANNOT_BE_EMPTY = 20825,
			enumPENDING_ITEM_ID_MUST_BE_ZERO = 20826,
			enumPENDING_ITEM_TYPE_MUST_BE_IDENTICAL = 20827,
			enumPENDING_ACTION_TYPE_NOT_RIGHT = 20828,
			enumPENDING_CHECKOUT_LOCAL_PATH_CANNOT_BE_EMPTY = 20829,
			enumPENDING_CANNOT_BRANCH_ITEM = 20830,
			enumPENDING_FILENAME_COLLISSION_ONLY_CAN_UNDO = 20831,
			enumPENDING_CONFLICT_TYPE_INVALID = 20832,
			enumPENDING_CANNOT_MERGE_PARENT_NOT_EXIST = 20833,
			enumPENDING_CONFLICT_HAS_BEEN_RESOLVED = 20834,
			enumPENDING_FILE_TYPE_IS_EXCLUDED_BY_SERVER = 20835,
			enumPENDING_SUB_ITEMS_HAVE_PENDING = 20836,
			enumPENDING_CANNOT_EDIT_WITH_NOLOCK = 20837,
			enumPENDING_ITEM_HAS_EDIT_PENDING_WITH_NOLOCK = 20838,
			enumPENDING_CAANOT_ADD_EDIT_PENDING_WITH_NOLOCK = 20839,
			enumPENDING_CONFLICT_RESOLUTION_INVALID = 20840,
			enumPENDING_PARENTS_HAVE_PENDING = 20841,
			enumPENDING_ITEM_HAS_BEEN_CHECKEDOUT = 20842,
			enumPENDING_ITEM_CHECKIN_FAILED = 20843,
			enumPENDING_HAS_SAMENAME_IN_PENDING = 20844,
			enumPENDING_CANNOT_MOVE_ITEM_TO_NON_SERVER_ITEM = 20845,
			enumPENDING_ACTION_EXISTS_ALREADY = 20846;

		// String: 20900
		public static final int enumSTRING_ERROR_BASE = 20900,
			enumSTRING_CHECKOUT_LOCAL_PATH_TOO_LONG = 20901,
			enumSTRING_COMPUTER_NAME_TOO_LONG = 20902,
			enumSTRING_SHELVESET_NAME_TOO_LONG = 20903,
			enumSTRING_COMMENT_TOO_LONG = 20904,
			enumSTRING_CHECKOUT_USER_NAME_TOO_LONG = 20905;

		// Client: 30000
		public static final int enumClient_LOGICAL_BASE = 30000;
			/**
			 * Client logic codes run from 30001 to 30058, one above enumClient_LOGICAL_BASE, which
			 * is declared on its own line just before. The RESTRICTION codes from 30028 to 30047
			 * are the ones tied to client limits, each covering one kind of action or client. The
			 * last code here is 30058, so the next client code goes above it and below the SDK
			 * band at 31000.
			 */
			public static final int	enumClient_FILEORPROJECTNOTFOUND = 30001,
			enumClient_LOCALDIRECTORYNOTFOUND = 30002,
			enumClient_LOCALFILENOTFOUND = 30003,
			enumClient_LOCALPATHTOOLONG = 30004,
			enumClient_CREATEPROJECTFAILED = 30005,
			enumClient_CREATELOCALDIRECTORYFAILED = 30006,
			enumClient_MERGEFILEFAILED = 30007,
			enumClient_GETLOCALFILETIMEFAILED = 30008,
			enumClient_GETCHECKSUMFAILED = 30009,
			enumClient_FILEORPROJECTEXISTS = 30010,
			enumClient_LOCALDIRECTORYEXISTS = 30011,
			enumClient_CANNOTRENAMEROOT = 30012,
			enumClient_CANNOTMOVEROOT = 30013,
			enumClient_TEMPDIRECTORYNOTAVAILABLE = 30014, // temporary directory is not available.
			enumClient_CANNOTDELETEROOT = 30015,
			enumClient_LOCALDIRECTORYCANNOTBEADDED = 30016,
			enumClient_FILETYPEEXCLUDEDBYSERVER = 30017,
			enumClient_CHECKINFILENOTCHECKEDOUTBYYOU = 30018,
			enumClient_FILEALREADYCHECKEDOUT = 30019,
			enumClient_GETLOCALFILESIZEFAILED = 30020,
			enumClient_UNDOCHECKOUTPINNEDITEM = 30021,
			enumClient_CHECKOUTEEXCLUISVECHECKEDIOUTITEM = 30022,
			enumClient_CHECKINPINNEDITEM = 30023,
			enumClient_FILENAMEINVALID = 30024,
			enumClient_PROJECTNAMEINVALID = 30025,
			enumClient_CHECKINFILENOTCHECKEDOUT = 30026,
			enumClient_UNDOCHECKOUTFILENOTCHECKEDOUT = 30027,
			enumClient_RESTRICTIONADDFILECOUNT = 30028, // reach client's max add file limit.
			enumClient_RESTRICTIONADDTOTALFILESIZE = 30029, // reach client's max add file size limit.
			enumClient_RESTRICTIONGETFILECOUNT = 30030, // reach client's max get file limit.
			enumClient_RESTRICTIONGETTOTALFILESIZE = 30031, // reach client's max get file size limit.
			enumClient_RESTRICTIONCHECKINFILECOUNT = 30032, // reach client's max checkin file limit.
			enumClient_RESTRICTIONCHECKINTOTALFILESIZE = 30033, // reach client's max checkin file size limit.
			enumClient_RESTRICTIONCHECKOUTFILECOUNT = 30034, // reach client's max checkout file limit.
			enumClient_RESTRICTIONCHECKOUTFILESIZE = 30035, // reach client's max checkout file size limit.
			enumClient_RESTRICTIONUNDOCHECKOUTFILECOUNT = 30036, // reach client's max undocheckout file limit.
			enumClient_RESTRICTIONGETHISTORYCOUNT = 30037, // reach client's max get history limit.
			enumClient_RESTRICTIONSHAREFILECOUNT = 30038, // reach client's max share file limit.
			enumClient_RESTRICTIONBRANCHFILECOUNT = 30039, // reach client's max branch file limit.
			enumClient_RESTRICTIONSSLCONNECTION = 30040, // reach client's ssl connection limit.
			enumClient_RESTRICTIONDREAMWEAVERPLUGIN = 30041, // reach client's dreamweaver plugin limit.
			enumClient_RESTRICTIONJAVAGUI = 30042, // reach client's java GUI limit.
			enumClient_RESTRICTIONJAVACMD = 30043, // reach client's java cmd limit.
			enumClient_RESTRICTIONJAVASDK = 30044, // reach client's java sdk limit.
			enumClient_RESTRICTIONWINDOWSCMD = 30045, // reach client's windows cmd limit.
			enumClient_RESTRICTIONWINDOWSSDK = 30046, // reach client's windows sdk limit.
			enumClient_RESTRICTIONECLIPSEPLUGIN = 30047, // reach client's eclipse plugin limit.
			enumClient_ITEMEXISTSINPENDINGCHANGELIST = 30048,
			enumClient_INVALIDDIFFMERGEPARAMETER = 30049,
			enumClient_INVALIDTHREEWAYMERGEPARAMEGER = 30050,
			enumClient_LOCKCACHEFILEFAILED = 30051,
			enumClient_CLOCKPENDINGITEM = 30052,
			enumClient_CANNOTRENAMESHARELINKE = 30053,
			enumClient_CANNOTRENAMETOKEYWORD = 30054,
			enumClient_DiffError = 30055,
			enumClient_GETSHARESOURCEPATHONNORMALFILE = 30056,
			enumClient_RollbackAnDeleteItem = 30057,
			enumClient_LOADCACHEFAILED = 30058;

		// SDK: 31000
		public static final int enumClient_SDK_BASE = 31000; // sdk function error
			/**
			 * SDK codes follow enumClient_SDK_BASE: 31000 + 1 = 31001 for the null-argument case
			 * and 31002 for a missing team project. The band ends well below the Windows base at
			 * 31100, which leaves room for more SDK codes.
			 */
			public static final int	enumClient_SDK_ArgumentNullException = 31001, //A null reference was passed to a method that does not accept it as a valid argument.
			enumClient_SDK_TeamProjectNotFound = 31002; //The specified team project could not be found.

		// Windows: 31100
		public static final int enumClient_SDK_Windows_BASE = 31100; // windows base
			/**
			 * Windows SDK codes follow enumClient_SDK_Windows_BASE, so 31100 + 1 = 31101 and 31100
			 * + 2 = 31102. The base sits inside the SDK thousands, but its own hundred keeps it
			 * apart from the general SDK codes at 31001 and 31002.
			 */
			public static final int	enumClient_SDK_CreateJavaVMFailed = 31101, // Create Java Virtual Machine failed.
			enumClient_SDK_LoadClassFailed = 31102; // load JNI class failed.

		// command line: 31200
		public static final int enumClient_CMD_Base = 31200; //command line function error

			/**
			 * Command-line codes are numbered upward from enumClient_CMD_Base, 31200. The base
			 * itself is declared on its own line and is only the band's round number. The first
			 * command code is 31201 for an unrecognized command.
			 */
			public static final int	enumClient_CMD_UnrecognizedCommand = 31201,// unrecognized command
			enumClient_CMD_ParameterInvalid = 31202,// parameter is invalid
			enumClient_CMD_LackParameter = 31203,// lack of required parameter
			enumClient_CMD_InvalidParameter = 31204,// unrecognized parameter
			enumClient_CMD_NoCommand = 31205,// no any command
			enumClient_CMD_ValueInvalid = 31206,// parameters' value is invalid.
			enumClient_CMD_Parameter_Already_Exists = 31207;// parameter already exists

		// Ant
		public static final int enumClient_ANT_BASE = 31300,
			enumClient_ANT_ParameterIsRequired = 31301, // parameters are required.
			enumClient_ANT_VersionOrLabelIsRequired = 31302,// parameters should contains version, label name or label version.
			enumClient_ANT_UnrecognizedTask = 31303,// the ant task trying to execute is not recognized.
			enumClient_ANT_ValueInvalid = 31304;// The value of the attribute is invalid
		
		/**
		 * Low-level client codes form their own band from 32001 to 32009, with
		 * enumClient_LowLevel_Base as the round number 32000. Like the other base constants, the
		 * base is not itself used as a result here. Each member adds its position to it: 32000 + 7
		 * = 32007 for enumClient_LowLevel_UUIDInvalid.
		 */
		public static final int enumClient_LowLevel_Base = 32000,
			enumClient_LowLevel_WebServiceException = 32001,
			enumClient_LowLevel_ServerCannotBeConnected = 32002,
			enumClient_LowLevel_TemporaryDirectoryInvalid = 32003,
			enumClient_LowLevel_Upload_ServerReturnWrongValue = 32004, 
			enumClient_LowLevel_Download_ServerReturnInvalidChecksum = 32005, 
			enumClient_LowLevel_Download_LocalFileChecksumNotEqualServer = 32006, 
			enumClient_LowLevel_UUIDInvalid = 32007, 
			enumClient_LowLevel_FileCannotWrite = 32008, 
			enumClient_LowLevel_NoHostedTCPServerCanConnected = 32009;

		/**
		 * Dispatch codes sit in their own band from 32101 upward, so they differ from the general
		 * codes with similar names. enumDispatchVersionNotCompatiable is 32101, not 6, and
		 * enumDispatchMagicWordError is 32102, not 7. enumDispatchOrganizationNotExist is 32103,
		 * not 9800. A check against one of the earlier constants will never match a dispatch
		 * result. enumDISPATCHSERVER_ERROR_BASE is the band's round number, and each member is the
		 * base plus its position: 32100 + 8 = 32108 for enumDispatchIPOrMACNotAllowed.
		 */
		public static final int enumDISPATCHSERVER_ERROR_BASE = 32100,
			enumDispatchVersionNotCompatiable = 32101,
			enumDispatchMagicWordError = 32102,
			enumDispatchOrganizationNotExist = 32103,
			enumDispatchOrganizationNotActive = 32104,
			enumDispatchOrganizationDBDeleted = 32105,
			enumDispatchSystemConfigurationNoRecord = 32106,
			enumDispatchPlanNoRecord = 32107,
			enumDispatchIPOrMACNotAllowed = 32108;

			/**
			 * enumConflict stands alone at 33000 and is the highest value in this class. It is not
			 * the base of a band, since no other constant here follows it.
			 */
			public static final int enumConflict   = 33000;
}
