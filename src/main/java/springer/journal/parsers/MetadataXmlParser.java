/*
 * Builds a SearchResultMetaBean from a search-result XML DOM: the query text, paging numbers from
 * the result element, and one ArticleMetadataBean per pam:message record. parse sends each direct
 * child of the root to parseResultTag or parseRecordTag by name. parseRecordTag pulls article
 * fields from xhtml:head through parseArticleTag and builds an HTML abstract from xhtml:body.
 * Articles with a DOI take their download status from the database as they are read.
 */
package springer.journal.parsers;

import com.brironix.ui.SpringerApplication;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.SearchResultMetaBean;
import springer.journal.db.SpringerDALAdapter;

public class MetadataXmlParser {
	
	private Document mDocument;

	/**
	 * Protected, so instances come from this package or a subclass.
	 */
	protected MetadataXmlParser(Document document) {
		mDocument=document;
	}
	
	/**
	 * Root children are handled in document order, and each one is tested against every name. A
	 * records element may repeat, and each one adds its messages.
	 */
	public SearchResultMetaBean parse()
	{
		SearchResultMetaBean searchResultMetaBean=new SearchResultMetaBean();
		
		Element root=mDocument.getDocumentElement();
		NodeList nodeList=root.getChildNodes();
		
		for(int i=0;i<nodeList.getLength();i++)
		{
			Node node=nodeList.item(i);
			
			if(node.getNodeName().equals("query"))
			{
				searchResultMetaBean.setQuery(node.getTextContent());
			}
			if(node.getNodeName().equals("result"))
			{
				parseResultTag(searchResultMetaBean, node);
			}
			if(node.getNodeName().equals("records"))
			{
				parseRecordTag(node,searchResultMetaBean);
			}
			if(node.getNodeName().equals("facets"))
			{
				
			}
		}
		
		return searchResultMetaBean;
	}

	/**
	 * Each pam:message yields one ArticleMetadataBean, which is added even if it has no head or
	 * body. Names are compared with their prefixes as written, so a document that uses other
	 * prefixes for the same elements yields no articles.
	 */
	private void parseRecordTag(Node recordNode,SearchResultMetaBean searchResultMetaBean) 
	{
		NodeList recordChildList=recordNode.getChildNodes();
		for(int i=0;i<recordChildList.getLength();i++)
		{
			Node recordChild=recordChildList.item(i);
			
			if(recordChild.getNodeName().equals("pam:message"))
			{
				NodeList mesageNodeList=recordChild.getChildNodes();
				
				ArticleMetadataBean articleMetadataBean=new ArticleMetadataBean();	
				for(int j=0;j<mesageNodeList.getLength();j++)
				{
					Node messageChildNode=mesageNodeList.item(j);
					
					
					if(messageChildNode.getNodeName().equals("xhtml:head"))
					{
						NodeList headChildNodes=messageChildNode.getChildNodes();
						
						for(int k=0;k<headChildNodes.getLength();k++)
						{
							Node articleNode=headChildNodes.item(k);
							
							if(articleNode.getNodeName().equals("pam:article")) //pam:article-node starts
							{
								parseArticleTag(articleNode,articleMetadataBean);
							}
						}
					}
					else if(messageChildNode.getNodeName().equals("xhtml:body"))
					{
						// Each direct p child of the body becomes one normal-para paragraph; for
						// paragraphs "A" and "B" the result is <p class="normal-para">A</p><p
						// class="normal-para">B</p>. getTextContent flattens inline markup inside
						// a p to its text. A body with no p children sets an empty string.
						StringBuilder bodyString=new StringBuilder();
						
						NodeList bodyChildList=messageChildNode.getChildNodes();
						for(int k=0;k<bodyChildList.getLength();k++)
						{
							Node pNode=bodyChildList.item(k);
							
							if(pNode.getNodeName().equals("p"))
							{
								StringBuilder builder=new StringBuilder("<p class=\"normal-para\">");
								builder.append(pNode.getTextContent()).append("</p>");
								bodyString.append(builder.toString());
							}
						}
						articleMetadataBean.setAbstractContent(bodyString.toString());
					}
				}
				searchResultMetaBean.addArticalToList(articleMetadataBean);
			}
		}
	}

	/**
	 * Each value must be plain decimal digits with an optional sign and no surrounding whitespace.
	 * Otherwise Integer.parseInt throws NumberFormatException, which neither this method nor parse
	 * catches. A missing element leaves that setter uncalled.
	 */
	private void parseResultTag(SearchResultMetaBean searchResultMetaBean,
			Node resultNode) {
		
		NodeList resultNodeList=resultNode.getChildNodes();
		for(int i=0;i<resultNodeList.getLength();i++)
		{
			Node resultChildNode=resultNodeList.item(i);
			
			if(resultChildNode.getNodeName().equals("total"))
			{
				int totalResult=0;
				String nodeValue=resultChildNode.getTextContent();
				if(nodeValue!=null)
				{
					totalResult=Integer.parseInt(nodeValue);
				}
				
				searchResultMetaBean.setTotalResult(totalResult);
			}
			else if(resultChildNode.getNodeName().equals("start"))
			{
				int start=0;
				String nodeValue=resultChildNode.getTextContent();
				if(nodeValue!=null)
				{
					start=Integer.parseInt(nodeValue);
				}
				searchResultMetaBean.setStart(start);
			}
			else if(resultChildNode.getNodeName().equals("pageLength"))
			{
				int pageLength=0;
				String nodeValue=resultChildNode.getTextContent();
				if(nodeValue!=null)
				{
					pageLength=Integer.parseInt(nodeValue);
				}
				searchResultMetaBean.setPageLength(pageLength);
			}
		}
	}

	/**
	 * Maps each recognised Dublin Core or PRISM child to one setter, and each dc:creator
	 * occurrence is passed to addCreatorToList. Children with other names only trigger the status
	 * lookup at the end of the loop body.
	 */
	private void parseArticleTag(Node articleNode,ArticleMetadataBean articleMetadataBean) {

		NodeList articleNodeList=articleNode.getChildNodes();
		
		for(int i=0;i<articleNodeList.getLength();i++)
		{
			Node node=articleNodeList.item(i);
			
			if(node.getNodeName().equals("dc:identifier"))
			{
				articleMetadataBean.setIdentifier(node.getTextContent());
			}
			else if(node.getNodeName().equals("dc:title"))
			{
				articleMetadataBean.setTitle(node.getTextContent());
			}
			else if(node.getNodeName().equals("dc:creator"))
			{
				articleMetadataBean.addCreatorToList(node.getTextContent());
			}
			else if(node.getNodeName().equals("prism:publicationName"))
			{
				articleMetadataBean.setPublicationName(node.getTextContent());
			}
			else if(node.getNodeName().equals("prism:issn"))
			{
				articleMetadataBean.setIssn(node.getTextContent());
			}
			else if(node.getNodeName().equals("journalId"))
			{
				articleMetadataBean.setJournalId(node.getTextContent());
			}
			else if(node.getNodeName().equals("prism:doi"))
			{
				articleMetadataBean.setDoi(node.getTextContent());
			}
			else if(node.getNodeName().equals("dc:publisher"))
			{
				articleMetadataBean.setPublisherName(node.getTextContent());
			}
			else if(node.getNodeName().equals("prism:publicationDate"))
			{
				articleMetadataBean.setPubDate(node.getTextContent());
			}
			else if(node.getNodeName().equals("prism:volume"))
			{
				articleMetadataBean.setVolume(node.getTextContent());
			}
			else if(node.getNodeName().equals("prism:number"))
			{
				articleMetadataBean.setIssueNumber(node.getTextContent());
			}
			else if(node.getNodeName().equals("prism:startingPage"))
			{
				articleMetadataBean.setStartingPage(node.getTextContent());
			}
			else if(node.getNodeName().equals("prism:url"))
			{
				articleMetadataBean.setUrl(node.getTextContent());
			}
			else if(node.getNodeName().equals("prism:copyright"))
			{
				articleMetadataBean.setCopyright(node.getTextContent());
			}
			// set article status if stored in database
			SpringerDALAdapter.init(SpringerApplication.getInstance().getApplicationContext());
			String doi=articleMetadataBean.getDoi();
			if(doi!=null)
			{
				ArticleMetadataBean.ArticleStatus articleStatus=	SpringerDALAdapter.getArticleStatus(doi);
				if(articleStatus!=null)
				{
					if(articleStatus.equals(ArticleMetadataBean.ArticleStatus.DOWNLOADING))
					{
						articleStatus=ArticleMetadataBean.ArticleStatus.DOWNLOAD;
					}
					articleMetadataBean.setArticleStatus(articleStatus);
				}
			}
		}
	}
}
