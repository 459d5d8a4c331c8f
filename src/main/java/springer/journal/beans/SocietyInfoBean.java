package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @dec bean to hold society info
 * @dec it implements Parcelable to be added to bundle
 *
 */
public class SocietyInfoBean implements Parcelable {
	/**
	 * class field defs
	 *
	 */
	private String fullName = null;
	private String abbreviatedName = null;
	private String description = null;
	private String imageName = null;
	private String webpageUrl = null;
	private String facebookUrl = null;
	private String twitterUrl = null;
	//specify society is login check
	private boolean isLoginAllowed = false;
	//cached login page to get auth token name
	private String societyLoginUrl = null;
	//special header needed in authentication
	private String RequestHeaderContent = null;
	//hold auth toke name
	private String AuthTokenName = null;
	//cookies domain
	private String AuthCookieDomain = null;
	//http refferer use in request header content
	private String HttpReferrer= null;
	//post data needed in login step
	private String PostData=null;

	/**
	 * cons
	 */
	public SocietyInfoBean() {
		
	}
	
	/**
	 * cons used with parcelable
	 * @param in
	 */
	public SocietyInfoBean(Parcel in) {
		//get societyFullName
		fullName = in.readString();
		//get society abbriviate name
		abbreviatedName = in.readString();
		//get society description
		description = in.readString();
		//get society imageName
		imageName = in.readString();
		//get society website
		webpageUrl = in.readString();
		//get society FacebookPage url
		facebookUrl = in.readString();
		//get society twitter page
		twitterUrl = in.readString();
		//get society is login allowed
		isLoginAllowed = in.readInt() == 1 ? true	: false;
		// The six login strings below are read in the same order writeToParcel writes them: login
		// url, request header, token name, cookie domain, referrer, post data. Any change must be
		// made on both sides at once.
		societyLoginUrl = in.readString();
		RequestHeaderContent=in.readString();
		AuthTokenName=in.readString();
		AuthCookieDomain=in.readString();
		HttpReferrer=in.readString();
		PostData=in.readString();
	}

	/**
	 * @return the fullName
	 */
	public String getFullName() {
		return fullName;
	}

	/**
	 * @param fullName the fullName to set
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * @return the abbreviatedName
	 */
	public String getAbbreviatedName() {
		return abbreviatedName;
	}

	/**
	 * @param abbreviatedName the abbreviatedName to set
	 */
	public void setAbbreviatedName(String abbreviatedName) {
		this.abbreviatedName = abbreviatedName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the imageName
	 */
	public String getImageName() {
		return imageName;
	}

	/**
	 * @param imageName the imageName to set
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	/**
	 * @return the webpageUrl
	 */
	public String getWebpageUrl() {
		return webpageUrl;
	}

	/**
	 * @param webpageUrl the webpageUrl to set
	 */
	public void setWebpageUrl(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}

	/**
	 * @return the facebookUrl
	 */
	public String getFacebookUrl() {
		return facebookUrl;
	}

	/**
	 * @param facebookUrl the facebookUrl to set
	 */
	public void setFacebookUrl(String facebookUrl) {
		this.facebookUrl = facebookUrl;
	}

	/**
	 * @return the twitterUrl
	 */
	public String getTwitterUrl() {
		return twitterUrl;
	}

	/**
	 * @param twitterUrl the twitterUrl to set
	 */
	public void setTwitterUrl(String twitterUrl) {
		this.twitterUrl = twitterUrl;
	}

	/**
	 * @return the isLoginAllowed
	 */
	public boolean isLoginAllowed() {
		return isLoginAllowed;
	}

	/**
	 * @param isLoginAllowed the isLoginAllowed to set
	 */
	public void setLoginAllowed(boolean isLoginAllowed) {
		this.isLoginAllowed = isLoginAllowed;
	}

	/**
	 * get special header content needed in authentication step
	 * @return the RequestHeaderContent
	 */
	public String getRequestHeaderContent() {
		return RequestHeaderContent;
	}

	/**
	 * set special header content needed in authentication step
	 * @param RequestHeaderContent the RequestHeaderContent to set
	 */
	public void setRequestHeaderContent(String RequestHeaderContent) {
		this.RequestHeaderContent = RequestHeaderContent;
	}

	/**
	 * @return the AuthTokenName
	 */
	public String getAuthTokenName() {
		return AuthTokenName;
	}

	/**
	 * @param AuthTokenName the AuthTokenName to set
	 */
	public void setAuthTokenName(String AuthTokenName) {
		this.AuthTokenName = AuthTokenName;
	}

	/**
	 * @return the AuthCookieDomain
	 */
	public String getAuthCookieDomain() {
		return AuthCookieDomain;
	}

	/**
	 * @param AuthCookieDomain the AuthCookieDomain to set
	 */
	public void setAuthCookieDomain(String AuthCookieDomain) {
		this.AuthCookieDomain = AuthCookieDomain;
	}

	/**
	 * @return the HttpReferrer
	 */
	public String getHttpReferrer() {
		return HttpReferrer;
	}

	/**
	 * @param HttpReferrer the HttpReferrer to set
	 */
	public void setHttpReferrer(String HttpReferrer) {
		this.HttpReferrer = HttpReferrer;
	}

	/**
	 * @return the PostData
	 */
	public String getPostData() {
		return PostData;
	}

	/**
	 * @param PostData the PostData to set
	 */
	public void setPostData(String PostData) {
		this.PostData = PostData;
	}
	
	/**
	 * @return the societyLoginUrl
	 */
	public String getSocietyLoginUrl() {
		return societyLoginUrl;
	}

	/**
	 * @param societyLoginUrl the societyLoginUrl to set
	 */
	public void setSocietyLoginUrl(String societyLoginUrl) {
		this.societyLoginUrl = societyLoginUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//write fullname
		dest.writeString(fullName);
		//write abbreviatedName
		dest.writeString(abbreviatedName);
		//write description
		dest.writeString(description);
		//write society image name
		dest.writeString(imageName);
		//write society website url
		dest.writeString(webpageUrl);
		//write society facebook page
		dest.writeString(facebookUrl);
		//write society twitter page
		dest.writeString(twitterUrl);
		//write login allowed
		dest.writeInt(isLoginAllowed ? 1 : 0);
		//write society cached login page url
		dest.writeString(societyLoginUrl);
		//write special header used in auth
		dest.writeString(RequestHeaderContent);
		//write Auth token name
		dest.writeString(AuthTokenName);
		//write AuthCookiesDomain
		dest.writeString(AuthCookieDomain);
		//write HttpReferrer
		dest.writeString(HttpReferrer);
		//write PostData
		dest.writeString(PostData);
	}
	
	public static final Parcelable.Creator<SocietyInfoBean> CREATOR = new Parcelable.Creator<SocietyInfoBean>(){

		@Override
		public SocietyInfoBean[] newArray(int size) {
			return new SocietyInfoBean[size];
		}

		@Override
		public SocietyInfoBean createFromParcel(Parcel source) {
			return new SocietyInfoBean(source);
		}
		
	};
}
