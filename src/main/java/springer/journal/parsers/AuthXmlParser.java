/*
 * Reads authentication settings from an Android XML resource into an AuthenticationBean with a
 * pull parser. parseAuthXml steps through events below the parser's starting depth and remembers
 * the last opened tag, so the next TEXT event goes to the matching setter. Each society element is
 * handed to parseSocityInfo, which reads it up to its end tag and returns one SocietyInfoBean.
 * Both methods share the caller's parser, so its position only moves forward as they read. Tags
 * holds the element names that are matched.
 */
package springer.journal.parsers;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import springer.journal.beans.AuthenticationBean;
import springer.journal.beans.SocietyInfoBean;

public class AuthXmlParser 
{
	/**
	 * The caller positions the parser; reading stops at the first END_TAG at or above the starting
	 * depth, or at END_DOCUMENT. Starting at the document start, depth 0, reads the whole
	 * resource. Parse and I/O errors are printed and the bean built so far is returned. The login
	 * flag is true only for the exact text "1"; "true" or " 1" give false.
	 */
	public static AuthenticationBean parseAuthXml(final XmlResourceParser parser)
	{
		AuthenticationBean authenticationBean=new AuthenticationBean();
		
		try 
		{
			int outerDepth = parser.getDepth();
			String tagName=null;
			while (true)
			{
				 int type = parser.next();
				 if ((type == XmlResourceParser.END_TAG && parser.getDepth() <= outerDepth) || type == XmlResourceParser.END_DOCUMENT)
				 {
				      break;
				 }
				 switch(type)
				 {
					 case XmlResourceParser.START_TAG: 
						tagName = parser.getName();
						if(Tags.Society.equals(tagName))
						{
							// parseSocityInfo is entered while the parser sits on the society
							// START_TAG, so its own depth check stops at that society's END_TAG.
							// The outer loop then resumes with the next event.
							authenticationBean.addSocietyToList(parseSocityInfo(parser));
						}
					 	break;
					 case XmlResourceParser.END_TAG: 
						// Clearing the name keeps text that follows a closing tag, such as
						// whitespace between elements, from reaching a setter.
						tagName = null;
					    break;
					 case XmlResourceParser.TEXT:
						 String text=parser.getText();
						 if(Tags.IpAuthLogin.equals(tagName))
						 {
							 authenticationBean.setIpLoginTrue(text.equals("1")?true:false);
						 }
						 else if(Tags.IpAuthLoginUrl.equals(tagName))
						 {
							 authenticationBean.setIpAuthUrl(text);
						 }
						 break;
				 }
			}
		}
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			
			e.printStackTrace();
		}
		
		return authenticationBean;
	}
	
	/**
	 * Uses the same loop shape as parseAuthXml but covers one society element. Each TEXT event
	 * under a recognised child tag sets one field, and the society flag is true only for the text
	 * "1". Errors are printed and the partly filled bean is returned.
	 */
	private static SocietyInfoBean parseSocityInfo(final XmlResourceParser parser)
	{
		SocietyInfoBean societyInfoBean=new SocietyInfoBean();
		try {
			int outerDepth = parser.getDepth();
			String tag = null;
			while (true) {
				int type = parser.next();
				if ((type == XmlResourceParser.END_TAG && parser.getDepth() <= outerDepth)
						|| type == XmlResourceParser.END_DOCUMENT) {
					break;
				}
				switch (type) {
				case XmlResourceParser.START_TAG:
					tag = parser.getName();
					break;
				case XmlResourceParser.END_TAG:
					tag = null;
					break;
				case XmlResourceParser.TEXT:
					String text = parser.getText();
					if (Tags.SocietyName.equals(tag)) {
						parser.next();
						societyInfoBean.setFullName(text);
					} else if (Tags.SocietyAbbName.equals(tag)) {
						societyInfoBean.setAbbreviatedName(text);
					} else if (Tags.SocietyLoginUrl.equals(tag)) {
						societyInfoBean.setSocietyLoginUrl(text);
					} else if (Tags.SocietyLoginAllowed.equals(tag)) {
						societyInfoBean.setLoginAllowed(text.equals("1")?true:false);
					} else if (Tags.RequestHeaderContent.equals(tag)) {
						societyInfoBean.setRequestHeaderContent(text);
					}else if (Tags.AuthTokenName.equals(tag)) {
						societyInfoBean.setAuthTokenName(text);
					}
					else if (Tags.AuthCookieDomain.equals(tag)) {
						societyInfoBean.setAuthCookieDomain(text);
					}else if (Tags.HttpReferrer.equals(tag)) {
						societyInfoBean.setHttpReferrer(text);
					}
					else if (Tags.PostData.equals(tag)) {
						societyInfoBean.setPostData(text);
					}
					
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return societyInfoBean;
	}
	
	private interface Tags
	{
		public static final String IpAuthLogin="support_insti_login";
		public static final String IpAuthLoginUrl="test_article_url";
		public static final String Society="society";
		public static final String SocietyName="full_name";
		public static final String SocietyAbbName="abbreviated_name";
		public static final String SocietyLoginUrl="post_login_url";
		public static final String SocietyLoginAllowed="society_login";
		public static final String RequestHeaderContent="post_data_format";
		public static final String AuthTokenName="auth_cookie_name";
		public static final String AuthCookieDomain="auth_cookie_domain";
		public static final String HttpReferrer="http_referrer";
		public static final String PostData="header_content_data";
	}
	
}
