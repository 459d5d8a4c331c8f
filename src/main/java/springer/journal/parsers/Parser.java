/*
 * Turns an XML string into a DOM document and passes it to one of four parser classes, chosen by
 * the ParserType value, then returns the bean that parser builds. Each call creates a new factory
 * and builder, so no parsing state is kept between calls. Any parse failure reaches the caller as
 * an exception.
 */
package springer.journal.parsers;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import springer.journal.beans.MainBean;

public class Parser {

	public static enum ParserType {
		METADATA, FACETS, VOLUME_ISSUE, REFERENCES
	}

	/**
	 * Every ParserType constant has a case, so the result is the chosen parser's bean. A null
	 * parserType makes the switch throw NullPointerException before anything is parsed.
	 */
	public static MainBean parse(String parseString, ParserType parserType) throws Exception {
		MainBean bean = null;
		// Check the parser type and parse the string using correct parser.
		switch (parserType) {
		case METADATA:
			bean = new MetadataXmlParser(createDomDocument(parseString)).parse();
			break;
		case FACETS:
			bean = new FacetsParser(createDomDocument(parseString)).parse();
			break;
		case VOLUME_ISSUE:
			bean = new VolumeIssueParser(createDomDocument(parseString)).parse();
			break;
		case REFERENCES:
			bean = new ArticleReferenceParser(createDomDocument(parseString)).parse();
			break;
		}
		return bean;
	}

	private static Document createDomDocument(String parseString) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs from the parsed content.
		dbf.setExpandEntityReferences(false);
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser implementation.
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		// Reading from a character stream hands the parser the string's characters directly, so no
		// byte encoding has to be detected. Malformed XML makes db.parse throw, and that exception
		// passes through parse unchanged.
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(parseString));
		Document doc = db.parse(is);
		return doc;
	}

}
