/*
 * Turns the facets element of a parsed search-result document into a FacetBean that holds keyword
 * strings and a year range. Only the first facets child of the root is read, and only facet
 * elements named keyword or year contribute.
 */
package springer.journal.parsers;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import springer.journal.beans.FacetBean;
import springer.journal.beans.MainBean;

public class FacetsParser {

	private Document mDocument=null;

	public FacetsParser(Document document) {
		mDocument=document;
	}
	
	/**
	 * Returns null when the root has no direct facets child, so callers must check. Every facet
	 * element needs a name attribute. In a year facet the last child node gives the start year and
	 * the first gives the end year; for child nodes 2015, 2012 and 2009 the start is 2009 and the
	 * end is 2015. A keyword facet adds the text of every child node, text nodes included.
	 */
	public MainBean parse() 
	{
		Element root=mDocument.getDocumentElement();
		NodeList nodeList=root.getChildNodes();
		
		Node facetsNode=null;
		
		for(int i=0;i<nodeList.getLength();i++)
		{
			Node node=nodeList.item(i);
			if(node.getNodeName().equals("facets"))
			{
				facetsNode=node;
				break;
			}
		}
		
		if(facetsNode==null)
		{
			return null;
		}
		else
		{
			FacetBean facetBean=new FacetBean();
			NodeList facetNodeList=facetsNode.getChildNodes();
			for(int i=0;i<facetNodeList.getLength();i++)
			{
				Node facetNode=facetNodeList.item(i);
				
				if(facetNode.getNodeName().equals("facet"))
				{
					NamedNodeMap map=facetNode.getAttributes();
					Node node=map.getNamedItem("name");
					String attribute=node.getTextContent();
					
					if(attribute.equals("keyword"))
					{
						NodeList keywordList=facetNode.getChildNodes();
						
						for(int j=0;j<keywordList.getLength();j++)
						{
							Node keywordNode=keywordList.item(j);
							facetBean.addKeyword(keywordNode.getTextContent());
						}
					}
					
					if(attribute.equals("year"))
					{
						NodeList yearList=facetNode.getChildNodes();
						if(yearList.getLength()>0)
						{
							facetBean.setStartYear(yearList.item(yearList.getLength()-1).getTextContent());
							facetBean.setEndYear(yearList.item(0).getTextContent());
						}
					}
				}
			}
			return facetBean;
		}
	}

}
