package com.selledor.ecodrive.SAML;

import com.selledor.ecodrive.constants.Constants;
import com.selledor.ecodrive.registration.User;
import com.selledor.ecodrive.utils.MessageUtility;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the user out of a decoded SAML response: each saml:Attribute whose Name is a User field
 * (UserStatus, Username, Name, Surname, Email, Phone, SocialID) gives that field its first
 * AttributeValue. Never returns null: an unreadable response gives an empty User.
 */
public class SAMLParser {

	public static User parse(String samlXml) {
		User user = new User();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Needed for getElementsByTagNameNS: with "*" as the namespace it matches prefixed
			// names such as saml:Attribute by their local name.
			factory.setNamespaceAware(true);
			// The features are set before a builder is made. A parser that rejects one throws
			// here, and the empty User is returned.
			factory.setFeature(Constants.FEATURE_EXTERNAL_DTD, false);
			factory.setFeature(Constants.FEATURE_GENERAL_ENTITIES, false);
			factory.setFeature(Constants.FEATURE_PARAMETER_ENTITIES, false);
			NodeList attributes = factory.newDocumentBuilder()
					.parse(new ByteArrayInputStream(samlXml.getBytes("UTF-8")))
					.getElementsByTagNameNS("*", "Attribute");
			for (int i = 0; i < attributes.getLength(); i++) {
				Element attribute = (Element) attributes.item(i);
				NodeList values = attribute.getElementsByTagNameNS("*", "AttributeValue");
				// An attribute without values leaves its field untouched; only the first value
				// counts, trimmed.
				if (values.getLength() == 0)
					continue;
				String value = values.item(0).getTextContent().trim();
				String name = attribute.getAttribute("Name");
				// Names match exactly and case-sensitively. Other names are ignored, and a
				// repeated name keeps the last value.
				if (name.equals("UserStatus"))
					user.UserStatus = value;
				else if (name.equals("Username"))
					user.Username = value;
				else if (name.equals("Name"))
					user.Name = value;
				else if (name.equals("Surname"))
					user.Surname = value;
				else if (name.equals("Email"))
					user.Email = value;
				else if (name.equals("Phone"))
					user.Phone = value;
				else if (name.equals("SocialID"))
					user.SocialID = value;
			}
		} catch (Exception e) {
			// Fields read before a failure stay set.
			MessageUtility.inlineDebug("SAML", "SAML response not readable: " + MessageUtility.getExceptionMessage(e));
		}
		return user;
	}
}
