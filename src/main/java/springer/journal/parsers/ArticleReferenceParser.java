/*
 * Extracts the references of one journal article from a parsed XML DOM into a ReferencesBean.
 * parse walks the root, records, Publisher and Journal elements and asks findArticleTag for an
 * Article under each Journal child. It hands the first Article found to parseFromArticle, which
 * sends Bibliography entries to parseCitation and appendix videos, through parseAppendixNode, to
 * parseVideoObject. Every step matches direct children by exact node name, so deeper or
 * differently named elements are never visited.
 */
package springer.journal.parsers;

import com.brironix.ui.SpringerApplication;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import springer.journal.beans.MainBean;
import springer.journal.beans.ReferencesBean;
import springer.journal.beans.VideoInfo;
import springer.journal.db.SpringerDALAdapter;

public class ArticleReferenceParser {

	/**
	 * Set once by the constructor; parse only reads the tree and builds a new bean each call.
	 */
	private Document mDocument=null;

	public ArticleReferenceParser(Document document) {
		mDocument=document;
	}
	
	/**
	 * Returns a new ReferencesBean on every call, never null. If no records, Publisher, Journal
	 * and Article chain matches, the bean comes back empty. Any exception thrown during the walk,
	 * including those from the helper methods, is caught below.
	 */
	public MainBean parse()
	{
		ReferencesBean referencesBean=new ReferencesBean();
		try{
			Element root=mDocument.getDocumentElement();
			NodeList rootChildes=root.getChildNodes();
			
			int rooChildCount=rootChildes.getLength();
			for(int i=0;i<rooChildCount;i++)
			{
				Node rootChild=rootChildes.item(i);
				
				if(rootChild.getNodeName().equals("records"))
				{
					NodeList recordChildList=rootChild.getChildNodes();
					int recordChildCount=recordChildList.getLength();
					
					for(int j=0;j<recordChildCount;j++)
					{
						Node recordChild=recordChildList.item(j);
						
						if(recordChild.getNodeName().equals("Publisher"))
						{
							NodeList publisherChildList=recordChild.getChildNodes();
							int publishChildCount=publisherChildList.getLength();
							
							for(int k=0;k<publishChildCount;k++)
							{
								Node publishChild=publisherChildList.item(k);
								
								if(publishChild.getNodeName().equals("Journal"))
								{
									NodeList journalChildList=publishChild.getChildNodes();
									int journalChildCount=journalChildList.getLength();
									
									for(int l=0;l<journalChildCount;l++)
									{
										Node journalChild=journalChildList.item(l);
										
										// Every child of Journal is offered here, text nodes
										// included; findArticleTag returns null for anything that
										// is not JournalOnlineFirst or Volume, so the loop simply
										// moves on.
										Node articleNode=findArticleTag(journalChild,referencesBean);
										
										if(articleNode!=null)
										{
											parseFromArticle(articleNode,referencesBean);
											// Returning here ends all four loops at once, so later
											// Journal children, Journals, Publishers and records
											// elements are never read; only the first Article in
											// document order contributes.
											return referencesBean;
										}
										
									}
								}
							}
						}
					}
				}
			}
		} catch(Exception e){
			// After the trace is printed, control falls through to the return below, so citations
			// and videos added before the failure stay in the bean.
			e.printStackTrace();
		}
		
		return referencesBean;
	}

	/**
	 * Accepts two shapes: an Article directly under JournalOnlineFirst, or an Article directly
	 * under an Issue directly under a Volume. The first match in document order wins; for Volume
	 * holding Issue A with no Article, then Issue B with Articles X and Y, the result is X.
	 * Returns null when neither shape holds.
	 */
	private Node findArticleTag(Node journalChild,ReferencesBean referencesBean) {
		
		Node articleNode=null;
		
		// A JournalOnlineFirst node without an Article falls through; the Volume check then fails
		// for it, so null is returned.
		if(journalChild.getNodeName().equals("JournalOnlineFirst"))
		{
			NodeList journalOnlineIstChildList=journalChild.getChildNodes();
			int journalOnlineChildCount=journalOnlineIstChildList.getLength();
			 
			for(int m=0;m<journalOnlineChildCount;m++)
			{
				Node JournalOnlineChildNode=journalOnlineIstChildList.item(m);
				
				if(JournalOnlineChildNode.getNodeName().equals("Article"))
				{
					articleNode=JournalOnlineChildNode;
					return articleNode;
				}
			}
		}
		
		// If it is a volume tag
		if(journalChild.getNodeName().equals("Volume"))
		{
			NodeList volumeChildList=journalChild.getChildNodes();
			int volumeChildCount=volumeChildList.getLength();
			
			for(int i=0;i<volumeChildCount;i++)
			{
				Node volumeChild=volumeChildList.item(i);
				
				if(volumeChild.getNodeName().equals("Issue"))
				{
					NodeList issuesChildList=volumeChild.getChildNodes();
					int issuesChildCount=issuesChildList.getLength();
					
					for(int j=0;j<issuesChildCount;j++)
					{
						Node issueChild=issuesChildList.item(j);
						
						if(issueChild.getNodeName().equals("Article"))
						{
							articleNode=issueChild;
							return articleNode;
						}
						
					}
				}	
			}
		}
			
		return articleNode;
	}


	/**
	 * Visits every ArticleBackmatter child of the Article. Inside each, Bibliography children
	 * yield citations and Appendix children yield videos, in document order, so a backmatter with
	 * its Appendix before its Bibliography adds videos first. Other backmatter children are
	 * ignored.
	 */
	private void parseFromArticle(Node node, ReferencesBean referencesBean) 
	{
		NodeList articleNodeList=node.getChildNodes();
		int articleChildCount=articleNodeList.getLength();
		for(int n=0;n<articleChildCount;n++)
		{
			Node articleChildNode=articleNodeList.item(n);
			
			if(articleChildNode.getNodeName().equals("ArticleBackmatter"))
			{
				NodeList articleBackChildList=articleChildNode.getChildNodes();
				int articleBackChildCount=articleBackChildList.getLength();
				
				for(int o=0;o<articleBackChildCount;o++)
				{
					Node articleBackChildNode=articleBackChildList.item(o);
					
					if(articleBackChildNode.getNodeName().equals("Bibliography"))
					{
						NodeList biblioNodeList=articleBackChildNode.getChildNodes();
						int biblioChildCount=biblioNodeList.getLength();
						
						for(int p=0;p<biblioChildCount;p++)
						{
							Node biblioChildNode=biblioNodeList.item(p);
							
							// Only Citation elements directly under Bibliography are parsed;
							// whether each reaches the bean depends on parseCitation's final
							// check.
							if(biblioChildNode.getNodeName().equals("Citation"))
							{
								parseCitation(biblioChildNode,referencesBean);
							}
						}
					}
					else if(articleBackChildNode.getNodeName().equals("Appendix"))
					{
						parseAppendixNode(articleBackChildNode,referencesBean);
					}
				}
			}
		}
	}

	/**
	 * Follows the fixed path Section1, Para, MediaObject, VideoObject, each a direct child of the
	 * one before. A VideoObject under a nested section, or placed directly under Section1 or Para,
	 * is not reached. Each VideoObject found becomes one video entry.
	 */
	private void parseAppendixNode(Node articleBackChildNode,ReferencesBean referencesBean) 
	{
		NodeList appendixNodeList=articleBackChildNode.getChildNodes();
		int appendixNodeCount=appendixNodeList.getLength();
		
		
		for(int q=0;q<appendixNodeCount;q++)
		{
			Node appendixChildNode=appendixNodeList.item(q);
			
			if(appendixChildNode.getNodeName().equals("Section1"))
			{
				NodeList sectionChildNodes=appendixChildNode.getChildNodes();
				int sectionChildCount=sectionChildNodes.getLength();
				
				
				for(int r=0;r<sectionChildCount;r++)
				{
					Node sectionChild=sectionChildNodes.item(r);
					
					if(sectionChild.getNodeName().equals("Para"))
					{
						NodeList paraChildNodeList=sectionChild.getChildNodes();
						int paraChildCount=paraChildNodeList.getLength();
						
						for(int s=0;s<paraChildCount;s++)
						{
							Node paraNode=paraChildNodeList.item(s);
							
							if(paraNode.getNodeName().equals("MediaObject"))
							{
								NodeList mediaNodeList=paraNode.getChildNodes();
								int mediaNodeCount=mediaNodeList.getLength();
								
								for(int t=0;t<mediaNodeCount;t++)
								{
									Node mediaChildNode=mediaNodeList.item(t);
									
									if(mediaChildNode.getNodeName().equals("VideoObject"))
									{
										parseVideoObject(mediaChildNode,referencesBean);
									}
								}
							}
						}
						
					}
				}
				
			}
		}
	}

	/**
	 * Builds one VideoInfo from a VideoObject element and adds it to the bean before its fields
	 * are set. The trimmed FileRef attribute value serves as both the file reference and the
	 * display name. If FileRef is absent, getNamedItem returns null and the following call throws,
	 * which parse catches.
	 */
	private void parseVideoObject(Node mediaChildNode,
			ReferencesBean referencesBean) {
		
		VideoInfo videoInfo=new VideoInfo();
		
		referencesBean.addVideo(videoInfo);
		
		NamedNodeMap mediaChildAttrs=mediaChildNode.getAttributes();
		Node fileRefNode=mediaChildAttrs.getNamedItem("FileRef");
		
		String videoRefrence=fileRefNode.getTextContent().trim();
		videoInfo.setVideoFileRef(videoRefrence);
		videoInfo.setVideoName(videoRefrence);
		// set video status from database; one stored as DOWNLOADING is shown as DOWNLOAD, so a
		// download cancelled or interrupted earlier can be started again
		SpringerDALAdapter.init(SpringerApplication.getInstance());
		VideoInfo.VideoStatus status = SpringerDALAdapter.getVideoStatus(videoRefrence);
		videoInfo.setVideoStatus(status == VideoInfo.VideoStatus.DOWNLOADING ? VideoInfo.VideoStatus.DOWNLOAD : status);
		
		NodeList videoObjectChildList=mediaChildNode.getChildNodes();
		int videoChildObjectCount=videoObjectChildList.getLength();
		
		for(int i=0;i<videoChildObjectCount;i++)
		{
			Node videoObjectChild=videoObjectChildList.item(i);
			
			if(videoObjectChild.getNodeName().equals("Caption"))
			{
				NodeList captionChildList=videoObjectChild.getChildNodes();
				
				int captionChildCount=captionChildList.getLength();
				
				for(int j=0;j<captionChildCount;j++)
				{
					Node captionChildNode=captionChildList.item(j);
					
					if(captionChildNode.getNodeName().equals("CaptionNumber"))
					{
						// The caption number is trimmed; with several CaptionNumber elements the
						// last one is kept.
						videoInfo.setCaptionNo(captionChildNode.getTextContent().trim());
					}
					else if(captionChildNode.getNodeName().equals("CaptionContent"))
					{
						NodeList captionContentChildList=captionChildNode.getChildNodes();
						
						for(int k=0;k<captionContentChildList.getLength();k++)
						{
							Node captionContentChild=captionContentChildList.item(k);
							
							// Each SimplePara overwrites the one before, so a caption with two
							// paragraphs keeps only the second.
							if(captionContentChild.getNodeName().equals("SimplePara"))
							{
								String str=captionContentChild.getTextContent().trim();
								// A line break and the indentation around it become one space.
								str=str.replaceAll("\\s*(\\r|\\n)\\s*", " ");
								// For example, the text "A short\n    clip" is stored as "A short
								// clip"; the trim before the replacement has already removed
								// breaks at the ends.
								videoInfo.setCaptionContent(str);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a Citation from one Citation element. The ID attribute is required: without it
	 * getNamedItem returns null and the call below throws. DOI and COI handles come from
	 * BibArticle Occurrence elements, and BibUnstructured supplies the display text. A citation
	 * that has handles but no non-blank unstructured text is not added.
	 */
	private void parseCitation(Node pNode,ReferencesBean referencesBean)
	{
		ReferencesBean.Citation citation=new ReferencesBean.Citation();
		
		NamedNodeMap namedNodeMap=pNode.getAttributes();
		Node nodeID = namedNodeMap.getNamedItem("ID");
		citation.setCitation(nodeID.getTextContent());
		
		NodeList citationChildList=pNode.getChildNodes();

		int size=citationChildList.getLength();
		
		for(int i=0;i<size;i++)
		{
			Node node=citationChildList.item(i);
			if(node.getNodeName().equals("BibArticle"))
			{
				NodeList bibArticleList=node.getChildNodes();
				int bibChildCount=bibArticleList.getLength();
				
				for(int j=0;j<bibChildCount;j++)
				{
					Node bibChild=bibArticleList.item(j);
					
					if(bibChild.getNodeName().equals("Occurrence"))
					{
						NamedNodeMap map=bibChild.getAttributes();
						Node occurNode=map.getNamedItem("Type");
						
						// An Occurrence without a Type attribute throws here. Type values other
						// than DOI and COI are ignored, and with several Handle children the last
						// one is kept.
						if(occurNode.getNodeValue()!=null && occurNode.getNodeValue().equals("DOI"))
						{
							NodeList occurenceDoiChildes=bibChild.getChildNodes();
							for(int k=0;k<occurenceDoiChildes.getLength();k++)
							{
								Node handleNode=occurenceDoiChildes.item(k);
								if(handleNode.getNodeName().equals("Handle"))
								{
									citation.setOccurenceDoi(handleNode.getTextContent());
								}
							}
						}
						
						else if(occurNode.getNodeValue()!=null && occurNode.getNodeValue().equals("COI"))
						{
							NodeList occurenceCoiChildes=bibChild.getChildNodes();
							for(int k=0;k<occurenceCoiChildes.getLength();k++)
							{
								Node handleNode=occurenceCoiChildes.item(k);
								if(handleNode.getNodeName().equals("Handle"))
								{
									citation.setOccurenceCoi(handleNode.getTextContent());
								}
							}
						}
					}
				}
			}
			else if(node.getNodeName().equals("BibUnstructured"))
			{
				// Only the RefSource text of an ExternalRef is kept; any other text inside
				// ExternalRef is dropped. With several BibUnstructured elements, the last one sets
				// the value.
				StringBuilder bibUnstrucText=new StringBuilder();
				NodeList bibUnstructChildes=node.getChildNodes();
				
					// Child text is concatenated as it stands; runs of white space, line breaks
					// included, become one space below.
					for(int j=0;j<bibUnstructChildes.getLength();j++)
					{
						Node bibUnstructChildNode=bibUnstructChildes.item(j);
						if(bibUnstructChildNode.getNodeName().equals("ExternalRef"))
						{
							NodeList extRefChildes=bibUnstructChildNode.getChildNodes();
							
							for(int k=0;k<extRefChildes.getLength();k++)
							{
								Node extChild=extRefChildes.item(k);
								
								if(extChild.getNodeName().equals("RefSource"))
								{
									bibUnstrucText.append(extChild.getTextContent());
								}
							}
						}
						else
						{
							// Text nodes, including whitespace-only ones, land here too.
							bibUnstrucText.append(bibUnstructChildNode.getTextContent());
						}
					}
					
				
				// For example, the text "Smith J (2001)\n   Title. " followed by a RefSource of
				// "Journal" yields "Smith J (2001) Title. Journal".
				String str=bibUnstrucText.toString().trim().replaceAll("\\s+", " ");
				citation.setBibUnStructured(str);
			}
		}
		
		// only if citaion content found then adds it
		if(citation.getBibUnStructured()!=null && citation.getBibUnStructured().trim().length()!=0)
		{
			referencesBean.addCitation(citation);
		}	
	}
}
