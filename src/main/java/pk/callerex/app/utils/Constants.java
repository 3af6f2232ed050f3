/*
 * Central string table for the app: endpoint addresses, request and answer field names, and keys
 * for preferences and intent extras. Each endpoint is BASE_URL concatenated with a path when the
 * class initialises; every other constant is a fixed literal. A screen and the server, or two
 * screens, agree on a key only by using the same constant.
 */
package pk.callerex.app.utils;

/**
 * Names shared by the app and its backend: the server's addresses, the keys of its requests and
 * answers, and the keys of the stored preferences and intent extras.
 */
public class Constants {

    /** The backend's address: the stub backend of stubs/backend listens here, on this machine. */
    public static final String BASE_URL = "http://localhost:8090/api/";

    /**
     * Each address is BASE_URL followed by the path in quotes, so URL_LOGIN ends in "Login";
     * changing BASE_URL moves every endpoint at once.
     */
    public static final String URL_SignUp = BASE_URL + "SignUp";
    public static final String URL_ResendCode = BASE_URL + "ResendCode";
    /**
     * The path sent is "VerifyMobile", not the constant's name; the value decides where the
     * request goes.
     */
    public static final String URL_VerifyMobileAcitivity = BASE_URL + "VerifyMobile";
    /**
     * The path is spelled "IsPhoneNumberVerified", unlike the constant's name.
     */
    public static final String URL_IsPhoneNumberVarified = BASE_URL + "IsPhoneNumberVerified";
    public static final String URL_IsUserApproved = BASE_URL + "IsUserApproved";
    public static final String URL_LOGIN = BASE_URL + "Login";
    /**
     * From here several endpoint names drop the URL_ prefix; only the value matters to the server.
     */
    public static final String Register_ForNotifications = BASE_URL + "RegisterForNotifications";
    public static final String Request_Reset_Password = BASE_URL + "RequestResetPassword";
    public static final String URL_ResetPassword = BASE_URL + "ResetPassword";
    public static final String Update_Profile_FullName = BASE_URL + "UpdateProfileFullName";
    public static final String URL_ChangeNumber = BASE_URL + "ChangeNumber";
    public static final String URL_GetCategories = BASE_URL + "GetCategories";
    public static final String URL_GetItems = BASE_URL + "GetItems";
    public static final String Set_FavouriteItems = BASE_URL + "SetFavouriteItem";
    public static final String Get_FavouriteItems = BASE_URL + "GetFavouriteItems";
    public static final String Menu_URL = BASE_URL + "GetMenu";
    public static final String ItemDetail_URL = BASE_URL + "GetItemDetail";
    public static final String URL_Review = BASE_URL + "AddReview";
    public static final String DeliveryCharges_URL = BASE_URL + "GetDeliveryCharges";
    public static final String Place_URL = BASE_URL + "PlaceOrder";
    public static final String Send_Notification = BASE_URL + "SendNotification";
    public static final String Get_OrdersHistory = BASE_URL + "GetOrdersHistory";
    public static final String Order_Detail_URL = BASE_URL + "GetOrderDetail";
    public static final String Get_AllNotifications = BASE_URL + "GetAllNotifications";
    public static final String About_Us = BASE_URL + "AboutUs";
    public static final String Contact_Us = BASE_URL + "ContactUs";
    public static final String Add_Issue = BASE_URL + "AddIssue";

    public static final String SHARED_PREF_COMPANY_NAME = "company_pref";
    /** Answered by Utils.decreaseQuantity when the quantity may not go below 1. */
    public static final String ERROR = "error";
    public static final int REQUEST_CODE_VERIFY_MOBILE = 101;

    /**
     * From here each constant's value equals its name, for example UserID is "UserID". The same
     * string may be a request field, a JSON key, a preference key or an intent extra name
     * depending on the caller, so changing a value changes what is sent or stored. APP_ID goes out
     * with the value "1" in the requests shown.
     */
    public static final String APP_ID = "APP_ID";
    public static final String Address = "Address";
    public static final String Amount = "Amount";
    public static final String COMPANY_DETAIL = "COMPANY_DETAIL";
    public static final String COMPANY_ID = "COMPANY_ID";
    public static final String COMPANY_NAME = "COMPANY_NAME";
    /**
     * Request field for the code the user typed on the reset screen.
     */
    public static final String Code = "Code";
    public static final String Customer_Name = "Customer_Name";
    public static final String Data = "Data";
    public static final String DateTime = "DateTime";
    public static final String Delivery_Cost = "Delivery_Cost";
    public static final String Description = "Description";
    public static final String Distance_From = "Distance_From";
    public static final String Distance_To = "Distance_To";
    public static final String Email = "Email";
    public static final String Estimated_Time = "Estimated_Time";
    public static final String FCM_TOKEN = "FCM_TOKEN";
    public static final String FirstName = "FirstName";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String ITEM_NAME = "ITEM_NAME";
    public static final String ITEM_PRICE = "ITEM_PRICE";
    public static final String Id = "Id";
    public static final String ImageURL = "ImageURL";
    public static final String Instructions = "Instructions";
    public static final String IsFavourite = "IsFavourite";
    /**
     * WelcomeActivity treats the stored value "1" under this key as logged in; any other value, or
     * none, opens login.
     */
    public static final String IsLogin = "IsLogin";
    public static final String IsOpen = "IsOpen";
    public static final String Is_Web = "Is_Web";
    public static final String Item = "Item";
    public static final String Item_Address = "Item_Address";
    public static final String Item_BgImage = "Item_BgImage";
    public static final String Item_BgImage_New = "Item_BgImage_New";
    public static final String Item_Closes = "Item_Closes";
    public static final String Item_Cords = "Item_Cords";
    public static final String Item_CurrentPage = "Item_CurrentPage";
    public static final String Item_Desc = "Item_Desc";
    public static final String Item_Distance = "Item_Distance";
    public static final String Item_Logo = "Item_Logo";
    public static final String Item_Name = "Item_Name";
    public static final String Item_Opens = "Item_Opens";
    public static final String Item_Phone = "Item_Phone";
    public static final String Item_Rating = "Item_Rating";
    public static final String Item_Rev_Rating = "Item_Rev_Rating";
    public static final String Item_Rev_ReviewByName = "Item_Rev_ReviewByName";
    public static final String Item_Rev_ReviewedBy = "Item_Rev_ReviewedBy";
    public static final String Item_Rev_Text = "Item_Rev_Text";
    public static final String Item_Reviews = "Item_Reviews";
    public static final String Item_Reviews_ID = "Item_Reviews_ID";
    public static final String Item_SearchTerm = "Item_SearchTerm";
    public static final String Item_Status = "Item_Status";
    public static final String Item_Type = "Item_Type";
    public static final String Item_id = "Item_id";
    public static final String Item_itemsPerPage = "Item_itemsPerPage";
    public static final String LastName = "LastName";
    /**
     * Holds latitude and longitude joined by a comma as LocationActivity writes them, for example
     * "31.5,74.3".
     */
    public static final String Lat_Long = "Lat_Long";
    /**
     * The delivery address LocationActivity saves and uses to prefill its field.
     */
    public static final String Map_Address = "Map_Address";
    public static final String Menu_ID = "Menu_ID";
    public static final String Menu_Image = "Menu_Image";
    public static final String Menu_Name = "Menu_Name";
    public static final String Menu_Price = "Menu_Price";
    public static final String Menu_itemId = "Menu_itemId";
    /**
     * RecoverPassword reads this key as a JSON array and shows element 0.
     */
    public static final String Messages = "Messages";
    public static final String Min_Order = "Min_Order";
    public static final String Mobile = "Mobile";
    public static final String Notification_Action = "Notification_Action";
    public static final String Order_By = "Order_By";
    public static final String Order_By_Name = "Order_By_Name";
    public static final String Order_Details = "Order_Details";
    public static final String Order_Id = "Order_Id";
    public static final String Order_Item_Name = "Order_Item_Name";
    public static final String Orders = "Orders";
    /**
     * Request field carrying the new password from the reset screen.
     */
    public static final String Password = "Password";
    public static final String Phone = "Phone";
    /**
     * Intent extra whose value RecoverPassword shows in its label.
     */
    public static final String PhoneNumber = "PhoneNumber";
    public static final String Place_ItemID = "Place_ItemID";
    public static final String Place_Quantity = "Place_Quantity";
    public static final String Place_StoreID = "Place_StoreID";
    public static final String ProfileImage_Url = "ProfileImage_Url";
    public static final String Query_Text = "Query_Text";
    public static final String RatedToITem = "RatedToITem";
    public static final String Rest_Name = "Rest_Name";
    public static final String Restaurent_Info = "Restaurent_Info";
    public static final String Sort_Order = "Sort_Order";
    public static final String Status = "Status";
    public static final String StoreName = "StoreName";
    /**
     * Read as a boolean from the reset answer; true sends the user to the login screen.
     */
    public static final String Success = "Success";
    public static final String Time = "Time";
    public static final String Title = "Title";
    public static final String Type = "Type";
    public static final String Type_List = "Type_List";
    /**
     * Both the intent extra that brings the user id into RecoverPassword and the request field
     * that sends it on.
     */
    public static final String UserID = "UserID";
    public static final String WalletAmount = "WalletAmount";
    public static final String uPhoneNumber = "uPhoneNumber";
}
