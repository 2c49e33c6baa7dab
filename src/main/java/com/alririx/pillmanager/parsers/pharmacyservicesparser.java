/*
 * Reads a services XML reply into PhrmacyServiesentity objects appended to the caller's list. A
 * service start tag creates an entity carrying its numeric id attribute. The end tags of its child
 * elements copy the preceding text into the matching setters, and the service end tag adds the
 * finished entity. A root status of zero returns false with the list unchanged. On every path past
 * the null checks, the stream is closed by the finally block.
 */
package com.alririx.pillmanager.parsers;

import com.alririx.pillmanager.entity.PhrmacyServiesentity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class pharmacyservicesparser {
	
	private static final String ROOT_TAG = "root";
	public static final String SERVICE_MESSAGE = "message";
	public static final String SERVICE_PAIDSERVICE = "paidservice";
	/**
	 * The register element's text is passed to setlactive.
	 */
	public static final String SERVICE_REGISTERED_FLAG = "register";
	public static final String SERVICE_DESCRIPTION = "description";
	/**
	 * Matches any element called name, ignoring case, so a name element nested anywhere inside a
	 * service overwrites the entity's name.
	 */
	public static final String SURGERY_NAME = "name";
	public static final String SERVICE_ID = "id";
	public static final String SERVICE="service";
	public static final String SERVICEIMAGE="serviceimage";
	public static final String SERVICEIMAGEURL="serviceimageurl";
	public static final String SERVICEURLTEXT="serviceurltext";
	public static final String SERVICELARGEIMAGE="servicelargeimage";

	public static boolean pharmacyservicesparsermethod(InputStream is,ArrayList<PhrmacyServiesentity> aPservice) throws Exception {
		if(is==null) {
			throw new IOException("Inputstream is null from server");
		}
		
		if(aPservice== null){
			if(is!=null) is.close();
			throw new NullPointerException("arrPharmacy can't be NULL");
		}
		
		try {
			InputStreamReader givenStream = new InputStreamReader(is);
			
			//create a XmlPullParser instance
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			
			XmlPullParser xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(givenStream);
			
			int event  = xmlPullParser.getEventType();
			// Null until the first service start tag, so child elements outside a service make the
			// setters throw. Each new service replaces it with a fresh object, so entities already
			// in the list are not altered by later elements.
			PhrmacyServiesentity PharmacyEntity = null;
			String text = null;
			while (event != XmlPullParser.END_DOCUMENT)
			{
				switch (event)
				{
				case XmlPullParser.START_TAG :
					String tagName = xmlPullParser.getName();
					if (tagName.equalsIgnoreCase(ROOT_TAG)) {
						int status= Integer.parseInt(xmlPullParser.getAttributeValue(null,"status")); 
						if(status==0){
							is.close();
							return false;
						}
					}else if(tagName.equalsIgnoreCase(SERVICE)){
						PharmacyEntity = new PhrmacyServiesentity();
						PharmacyEntity.setid(Integer.valueOf(xmlPullParser.getAttributeValue(null,SERVICE_ID)));
					}
					// Resetting text here makes an empty child element, such as an empty message
					// element, pass null to its setter.
					text = null;
					break;
				case XmlPullParser.TEXT :
					text = xmlPullParser.getText();
					break;
					
				case XmlPullParser.END_TAG:
					String endtagName = xmlPullParser.getName();
								
					if (endtagName.equalsIgnoreCase(SURGERY_NAME) ) {
						PharmacyEntity.setname(text);
					}
					else if (endtagName.equalsIgnoreCase(SERVICE_DESCRIPTION)) {
						PharmacyEntity.setdescription(text);
					}
					else if (endtagName.equalsIgnoreCase(SERVICE_REGISTERED_FLAG)) {
						PharmacyEntity.setlactive(text);
					}
					else if (endtagName.equalsIgnoreCase(SERVICE_PAIDSERVICE)) {
						PharmacyEntity.setpaidservice(text);
					}
					else if (endtagName.equalsIgnoreCase(SERVICE_MESSAGE)) {
						PharmacyEntity.setmessage(text);
					}
					else if(endtagName.equalsIgnoreCase(SERVICEIMAGE)){
						PharmacyEntity.setServiceImage(text);
					}
					else if(endtagName.equalsIgnoreCase(SERVICEIMAGEURL)){
						PharmacyEntity.setServiceImageUrl(text);
					}
					else if(endtagName.equalsIgnoreCase(SERVICEURLTEXT)){
						PharmacyEntity.setServiceUrlText(text);
					}
					else if(endtagName.equalsIgnoreCase(SERVICELARGEIMAGE)){
						PharmacyEntity.setServiceLargeImage(text);
					}
					else if (endtagName.equalsIgnoreCase(SERVICE)) {
						aPservice.add(PharmacyEntity);
					}
					break;									
				}
				event = xmlPullParser.next();
			}
		}
		finally{
			if(is!=null)is.close();	
		}
		return true;
	}
}
