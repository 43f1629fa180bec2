/*
 * Reads catalogue XML files from OverallSituation.XMLPATH with a pull parser and leaves the
 * results in public lists and maps that callers read after each call returns. pullParser splits
 * catalog items into up_list, lower_list and semester_list. pullParserKnowledgePoint builds a
 * two-level tree in parentList and data_list, and the subject and grade scans filter by the grade
 * band that getMyGrade computes. listClear runs at the start of pullParser and of
 * pullParserKnowledgePoint and empties both result sets, so either call drops what the other
 * produced. The single-value readers and parseSubject delete a file that fails to parse, and some
 * of them ask Control's network object to download it again.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import cn.renlelin.ClsNet;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.control.Control;
import com.dalrilio.TopActivity;
import com.dalrilio.boutique.bean.SearchOptionsBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PullPraser_New {
	int month;
	int subject;
	/**
	 * Filled by parseSubject with subject id to subject name; each call replaces the map, so a
	 * caller still holding the old map keeps the old contents.
	 */
	public HashMap<String, String> subject_map;
	public ArrayList<String> semesterList = new ArrayList<String>();
	/**
	 * Filled by getName with numeric item id to name; it is never cleared, so entries from earlier
	 * calls stay and a repeated id keeps the last name seen.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, String> idNames = new HashMap<Integer, String>();
	public ArrayList<Knowledge> upArrayList = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> lowerArrayList = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> semesterArrayList = new ArrayList<Knowledge>();
	public ArrayList<ArrayList<Knowledge>> dataArrayList = new ArrayList<ArrayList<Knowledge>>();

	/**
	 * Also empties up_list, lower_list, semester_list, parentList and data_list, which are
	 * declared further down; instance fields can be used here regardless of declaration order.
	 */
	private void listClear() {
		semesterList.clear();
		dataArrayList.clear();
		upArrayList.clear();
		lowerArrayList.clear();
		semesterArrayList.clear();
		up_list.clear();
		lower_list.clear();
		semester_list.clear();
		parentList.clear();
		data_list.clear();
	}

	/**
	 * A failure on close is swallowed so that it cannot replace an exception already leaving the
	 * try block.
	 */
	private void closeQuietly(FileInputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * The overloads differ only in parser type; itemNum records the depth of the source tag, 1 for
	 * item1 and 2 for item2 in pullParser, and an absent attribute is stored as the null that
	 * getAttributeValue returns.
	 */
	private Knowledge getKonwledge(XmlResourceParser xrp, int itemNum) {
		Knowledge knowledge = new Knowledge();
		knowledge.setId(xrp.getAttributeValue(null, "id"));
		knowledge.setName(xrp.getAttributeValue(null, "name"));
		knowledge.setBookid(xrp.getAttributeValue(null, "bookid"));
		knowledge.setHaschild(xrp.getAttributeValue(null, "haschild"));
		knowledge.setItemNum(itemNum);
		return knowledge;
	}

	private Knowledge getKonwledge(XmlPullParser xrp, int itemNum) {
		Knowledge knowledge = new Knowledge();
		knowledge.setId(xrp.getAttributeValue(null, "id"));
		knowledge.setName(xrp.getAttributeValue(null, "name"));
		knowledge.setBookid(xrp.getAttributeValue(null, "bookid"));
		knowledge.setHaschild(xrp.getAttributeValue(null, "haschild"));
		knowledge.setItemNum(itemNum);
		return knowledge;
	}

	/*
	 * <item1 id="1" name="1" bookid="1" haschild="1"></item1>
	 * <item2 id="1" name="1" haschild="1">
	 * <item3 id="1" name="1" haschild="1">
	 * <item4 id="1" name="1" haschild="1">
	 */
	public void getName(Context context) {
		// Reads the edition-specific catalog, whose name is the edition resource string followed
		// by "_tiku_catalog.xml", and records id and name for every item1 to item4 start tag at
		// any depth.
		FileInputStream inputStream = null;
		try {
			// 开始xml解析
			File file = new File(OverallSituation.XMLPATH + TopActivity.topActivity.getResources().getString(R.string.edition)
					+ "_tiku_catalog.xml");
			inputStream = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(inputStream, "UTF-8");
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					String tagName = xrp.getName();
					if ("item1".equals(tagName) || "item2".equals(tagName) || "item3".equals(tagName) || "item4".equals(tagName)) {
						// A missing or non-numeric id makes parseInt throw, and the catch below
						// ends the whole scan, keeping only the entries added before that tag.
						idNames.put(Integer.parseInt(xrp.getAttributeValue(null, "id")), xrp.getAttributeValue(null, "name"));
					}
				}
				// The loop re-reads getEventType after each next(), so every event is visited
				// exactly once until END_DOCUMENT.
				xrp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
		}
	}

	/**
	 * 解析subjects.xml，出错时删除该文件
	 * 
	 * @param context
	 */
	public void parseSubject(Context context) {
		subject_map = new HashMap<String, String>();
		File file = null;
		FileInputStream inputStream = null;
		try {
			// 开始xml解析
			file = new File(OverallSituation.XMLPATH + "subjects.xml");
			inputStream = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(inputStream, "UTF-8");
			// The returned event type is discarded; the loop condition reads it again.
			xrp.getEventType();
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					String tagName = xrp.getName();
					if ("subject".equals(tagName)) {
						String subjectId = xrp.getAttributeValue(null, "id");
						String subjectName = xrp.getAttributeValue(null, "name");
						subject_map.put(subjectId, subjectName);
					}
				}
				xrp.next();
			}
		} catch (Exception e) {
			Log.e("yang", "哎呀，解析subjects.xml出错了" + e.getMessage());
			// The File object exists before any stream is opened, so it is non-null here; a
			// missing file fails exists() and nothing is deleted, while any parse error removes
			// the file.
			if(file.exists()){
				file.delete();
			}
		} finally {
			closeQuietly(inputStream);
		}
	}

	/**
	 * 解析题库目录，按bookid分到上册、下册、全册列表
	 * 
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public void pullParser(int grade, int subject) throws XmlPullParserException, IOException {
		// Clears the previous results before parsing, so a failure part way leaves only the items
		// found up to that point.
		listClear();
		int subjectId = subject;
		File file = new File(OverallSituation.XMLPATH + "tiku_catalog.xml");
		// The stream is opened outside the try, so FileNotFoundException reaches the caller
		// without the finally block, while later parser errors also reach the caller but only
		// after the stream is closed.
		FileInputStream inputStream = new FileInputStream(file);
		try {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xrp = factory.newPullParser();
		xrp.setInput(inputStream, "UTF-8");
		while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
			if (xrp.getEventType() == XmlPullParser.START_TAG) {
				String tagName = xrp.getName();
				if ("item1".equals(tagName)) {
					// Both grade and subjectid must be present and numeric or parseInt throws out
					// of the method. Example: with grade 3 and subject 2, an item1 with grade="3"
					// subjectid="2" bookid="2" goes to lower_list with itemNum 1.
					if (Integer.parseInt(xrp.getAttributeValue(null, "grade")) == grade
							&& Integer.parseInt(xrp.getAttributeValue(null, "subjectid")) == subjectId) {
						int bookid = Integer.parseInt(xrp.getAttributeValue(null, "bookid"));
						// bookid 1 goes to up_list, 2 to lower_list and 3 to semester_list; any
						// other value drops the item.
						switch (bookid) {
						case 1:
							up_list.add(getKonwledge(xrp, 1));
							break;
						case 2:
							lower_list.add(getKonwledge(xrp, 1));
							break;
						case 3:
							semester_list.add(getKonwledge(xrp, 1));
							break;
						default:
							break;
						}
					}
				} else if ("item2".equals(tagName)) {
					if (Integer.parseInt(xrp.getAttributeValue(null, "grade")) != grade
							|| Integer.parseInt(xrp.getAttributeValue(null, "subjectid")) != subjectId) {
						// continue skips the next() at the bottom of the loop, so the parser must
						// be advanced here; without it the loop would keep seeing the same start
						// tag forever.
						xrp.next();
						continue;
					}
					switch (Integer.parseInt(xrp.getAttributeValue(null, "bookid"))) {
					case 1:
						up_list.add(getKonwledge(xrp, 2));
						break;
					case 2:
						lower_list.add(getKonwledge(xrp, 2));
						break;
					case 3:
						semester_list.add(getKonwledge(xrp, 2));
						break;
					default:
						break;
					}
				}
			}
			xrp.next();
		}
		} finally {
			closeQuietly(inputStream);
		}
	}
	/**
	 * These three lists hold the pullParser results in document order, with item1 and item2
	 * entries mixed and told apart by itemNum.
	 */
	public ArrayList<Knowledge> up_list = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> lower_list = new ArrayList<Knowledge>();
	public ArrayList<Knowledge> semester_list = new ArrayList<Knowledge>();

	/**
	 * Filled by parserOAUrl and never cleared, so keys from earlier files remain and a repeated
	 * key keeps the last value.
	 */
	public HashMap<String, String> doctypeMap = new HashMap<String, String>();
	public String pubUrl = "";
	/**
	 * The two lists run in parallel: data_list.get(i) holds the catalogue2 children of
	 * parentList.get(i).
	 */
	public ArrayList<SearchOptionsBean> parentList = new ArrayList<SearchOptionsBean>();
	public ArrayList<ArrayList<SearchOptionsBean>> data_list = new ArrayList<ArrayList<SearchOptionsBean>>();

	/**
	 * 解析知识点
	 */
	public void pullParserKnowledgePoint(int grade, int subjectId, int bookid, int pressid)
			{
		// The four flags track whether the parser is currently inside a matching grade, subject,
		// press and book. A flag is set on a start tag only when all enclosing flags are set, and
		// it is reset on the matching end tag.
		listClear();
		FileInputStream inputStream = null;
		try {
			File file = new File(OverallSituation.XMLPATH + "textbook_catalogue.xml");
			inputStream = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(inputStream, "UTF-8");
			boolean isGradeMatch = false;
			boolean isSubjectMatch = false;
			boolean isPressMatch = false;
			boolean isBookMatch = false;
			DeviceUtil.logMsg(" pressid:" + pressid);
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				// A pressid of 0 turns off the press filter; it is re-set on every event because
				// the press end tag clears the flag.
				if(pressid == 0 ){
					isPressMatch = true;
				}
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					String tagName = xrp.getName();
					if ("grade".equals(tagName)) {
						if (Integer.parseInt(xrp.getAttributeValue(null, "gradeid")) == grade) {
							isGradeMatch = true;
						}
					} else if ("subject".equals(tagName)) {
						if (Integer.parseInt(xrp.getAttributeValue(null, "subjectid")) == subjectId) {
							if (isGradeMatch) {
								isSubjectMatch = true;
							}
						}
					} else if ("press".equals(tagName)) {
						if (Integer.parseInt(xrp.getAttributeValue(null, "pressid")) == pressid) {
							if (isGradeMatch
									&& isSubjectMatch) {
								isPressMatch = true;
							}
						}
					} else if ("book".equals(tagName)) {
						if (Integer.parseInt(xrp.getAttributeValue(null, "bookid")) == bookid) {
							if (isGradeMatch
									&& isSubjectMatch && isPressMatch) {
								isBookMatch = true;
							}
						}
					} else if ("catalogue1".equals(tagName)) {
						if (isGradeMatch
								&& isSubjectMatch && isPressMatch && isBookMatch) {
							// Each matching catalogue1 adds a parent together with an empty child
							// list, which keeps parentList and data_list the same length.
							int catalogueid = Integer.parseInt(xrp
									.getAttributeValue(null, "catalogueid"));
							int knowlage_point_id = Integer.parseInt(xrp
									.getAttributeValue(null,
											"knowlage_point_id"));
							String name = xrp.getAttributeValue(null, "name");
							SearchOptionsBean bean = new SearchOptionsBean();
							bean.setCatalogueid(catalogueid);
							bean.setGrade(grade);
							bean.setSubjectid(subjectId); 
							bean.setKnowlage_point_id(knowlage_point_id);
							bean.setName(name);
							parentList.add(bean);
							data_list.add(new ArrayList<SearchOptionsBean>());
						}
					} else if ("catalogue2".equals(tagName)) {
						if (isGradeMatch
								&& isSubjectMatch && isPressMatch && isBookMatch) {
							int catalogueid = Integer.parseInt(xrp
									.getAttributeValue(null, "catalogueid"));
							int knowlage_point_id = Integer.parseInt(xrp
									.getAttributeValue(null,
											"knowlage_point_id"));
							String name = xrp.getAttributeValue(null, "name");
							SearchOptionsBean bean = new SearchOptionsBean();
							bean.setCatalogueid(catalogueid);
							bean.setKnowlage_point_id(knowlage_point_id);
							bean.setGrade(grade);
							bean.setSubjectid(subjectId);
							bean.setName(name);
							int size = parentList.size();
							// A catalogue2 is attached to the most recent catalogue1; if it comes
							// before any catalogue1 in the matched book, index -1 throws and the
							// catch below ends the parse.
							data_list.get(size - 1).add(bean);
						}
					}
				}else if(xrp.getEventType() == XmlPullParser.END_TAG){
					String tagName = xrp.getName();
					if("book".equals(tagName)){
						if(isGradeMatch&&isPressMatch&&isSubjectMatch&&isBookMatch){
							// Leaving the first fully matched book exits the loop, so only that
							// book's catalogue is read; later books with the same ids are ignored.
							break;
						}
						// A non-matching book only resets its own flag, so the next book under the
						// same press is still tested.
						isBookMatch = false;
					}else if("press".equals(tagName)){
						isPressMatch = false;
					}else if("subject".equals(tagName)){
						isSubjectMatch = false;
					}else if("grade".equals(tagName)){
						isGradeMatch = false;
					}
				}
				xrp.next();
			}
		} catch (Exception e) {
			Log.e("yang", "解析知识点xml错误：" + e.getLocalizedMessage());
		} finally {
			closeQuietly(inputStream);
		}
	}

	public ArrayList<String> subjects = new ArrayList<String>();
	public HashMap<String, Integer> sbjMap = new HashMap<String, Integer>();
	/**
	 * Grade band used to filter subjects and books: 1 for grades up to 6, 2 for 7 to 9, 3 above
	 * that.
	 */
	private int myGradeType = 1;

	/**
	 * 获取动态的年级类型
	 */
	private void getMyGrade() {
		// The school record's grade is used when its school id is non-zero, otherwise the login
		// student grade. Example: grade 8 fails the first test and passes the second, giving band
		// 2.
		int grade = 0;
		if (MarsControl.getSingleton().studySchoolInfoResponse.getSchoolid() != 0) {
			grade = MarsControl.getSingleton().studySchoolInfoResponse
					.getGrade();
		} else {
			grade = MarsControl.getSingleton().LoginRenlelin.getStudentGrade();
		}
		if (grade <= 6) {
			myGradeType = 1;
		} else if (grade <= 9) {
			myGradeType = 2;
		} else {
			myGradeType = 3;
		}
	}

	/**
	 * Filled by pullParserKnowledgePointGrade with one bean per book that passes the band filter.
	 */
	public ArrayList<SearchOptionsBean> grade_list = new ArrayList<SearchOptionsBean>();

	/**
	 * 科目列表
	 */
	public void pullParserSubjects() {
		// subjects is cleared on each call but sbjMap is not, so names mapped by an earlier call
		// stay in the map even if this call does not list them.
		FileInputStream inputStream = null;
		try {
			subjects.clear();
			getMyGrade();
			File file = new File(OverallSituation.XMLPATH
					+ "textbook_catalogue.xml");
			inputStream = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(inputStream, "UTF-8");
			// gradeid starts at 0, so a subject appearing before any grade element is tested as
			// grade 0 and passes only band 1.
			int gradeid = 0;
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					String tagName = xrp.getName();
					if ("grade".equals(tagName)) {
						gradeid = Integer.parseInt(xrp.getAttributeValue(null,
								"gradeid"));
					} else if ("subject".equals(tagName)) {
						// Names are deduplicated by linear search. Example: in band 2, a subject
						// named under gradeid 8 is added, and the same name under gradeid 9 is
						// skipped, so sbjMap keeps the subjectid from gradeid 8.
						if (!subjects.contains(xrp.getAttributeValue(null,
								"name"))) {
							switch (myGradeType) {
							case 1:
								if (gradeid <= 6) {
									subjects.add(xrp.getAttributeValue(null,
											"name"));
									sbjMap.put(
											xrp.getAttributeValue(null, "name"),
											Integer.parseInt(xrp
													.getAttributeValue(null,
															"subjectid")));
								}
								break;
							case 2:
								if (gradeid >= 7 && gradeid <= 9) {
									subjects.add(xrp.getAttributeValue(null,
											"name"));
									sbjMap.put(
											xrp.getAttributeValue(null, "name"),
											Integer.parseInt(xrp
													.getAttributeValue(null,
															"subjectid")));
								}
								break;
							case 3:
								if (gradeid > 9) {
									subjects.add(xrp.getAttributeValue(null,
											"name"));
									sbjMap.put(
											xrp.getAttributeValue(null, "name"),
											Integer.parseInt(xrp
													.getAttributeValue(null,
															"subjectid")));
								}
								break;
							default:
								break;
							}
						}
					}
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {
					// The end tag name is read and discarded; end tags change nothing in this
					// scan.
					xrp.getName();
				}
				xrp.next();
			}
		} catch (Exception e) {
			Log.e("yang", "解析知识点xml 年级列表 错误：" + e.getLocalizedMessage());
		} finally {
			closeQuietly(inputStream);
		}
	}

	/**
	 * 年级列表
	 * 
	 * @param subjectId
	 */
	public void pullParserKnowledgePointGrade(int subjectId) {
		// Unlike the other methods, this one clears only grade_list, leaving the lists used by
		// pullParser and pullParserKnowledgePoint intact.
		grade_list.clear();
		FileInputStream inputStream = null;
		try {
			getMyGrade();
			File file = new File(OverallSituation.XMLPATH
					+ "textbook_catalogue.xml");
			inputStream = new FileInputStream(file);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(inputStream, "UTF-8");
			boolean isSubjectMatch = false;
			boolean isPressMatch = false;
			int gradeid = 0;
			int pressid = 0;
			String _pressName = "";
			String _gradeName = "";
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					String tagName = xrp.getName();
					if ("grade".equals(tagName)) {
						gradeid = Integer.parseInt(xrp.getAttributeValue(null,
								"gradeid"));
						_gradeName = xrp.getAttributeValue(null, "name");
					} else if ("subject".equals(tagName)) {
						if (Integer.parseInt(xrp.getAttributeValue(null,
								"subjectid")) == subjectId) {
							isSubjectMatch = true;
						}
					} else if ("press".equals(tagName)) {
						// Any press element counts as a match; there is no press id filter here,
						// so books from every press under the subject are listed.
						isPressMatch = true;
						pressid = Integer.parseInt(xrp.getAttributeValue(null,
								"pressid"));
						_pressName = xrp.getAttributeValue(null, "name");
					} else if ("book".equals(tagName)) {
						int bookid = Integer.parseInt(xrp.getAttributeValue(
								null, "bookid"));
						String name = xrp.getAttributeValue(null, "name");
						// Books are kept only inside a subject whose subjectid matches, and each
						// bean takes the grade and press values last seen in enclosing tags.
						if (isSubjectMatch && isPressMatch) {
							SearchOptionsBean bean = new SearchOptionsBean();
							bean.setGrade(gradeid);
							bean.setSubjectid(subjectId);
							bean.setBookid(bookid);
							bean.setPressid(pressid);
							bean.setPressidName(_pressName);
							bean.setBookidName(name);
							bean.setGradeName(_gradeName);
							switch (myGradeType) {
							case 1:
								if (gradeid <= 6) {
									grade_list.add(bean);
								}
								break;
							case 2:
								if (gradeid >= 7 && gradeid <= 9) {
									grade_list.add(bean);
								}
								break;
							case 3:
								// Band 3 keeps only gradeid 15 and up, so books with gradeid 10 to
								// 14 are not added even though pullParserSubjects counts those
								// grades in band 3.
								if (gradeid >= 15) {
									grade_list.add(bean);
								}
								break;
							default:
								break;
							}
						}
					}
				} else if (xrp.getEventType() == XmlPullParser.END_TAG) {
					String tagName = xrp.getName();
					// Resetting on the subject and press end tags stops books of the next subject
					// from inheriting a match; grade is not reset, only overwritten by the next
					// grade tag.
					if ("subject".equals(tagName)) {
						isSubjectMatch = false;
					} else if ("press".equals(tagName)) {
						isPressMatch = false;
					}
				}
				xrp.next();
			}
		} catch (Exception e) {
			Log.e("yang", "解析知识点xml 年级列表 错误：" + e.getLocalizedMessage());
		} finally {
			closeQuietly(inputStream);
		}
	}

	/**
	 * Non-static inner class, so each instance is tied to an outer parser; the parser fills id,
	 * name, bookid, haschild and itemNum, while check, open and sign keep their defaults of false
	 * and 0 until callers use the setters.
	 */
	public class Knowledge {
		String id;
		String name;
		String bookid;
		String haschild;
		boolean check;
		int itemNum;

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

		public int getItemNum() {
			return itemNum;
		}

		public void setItemNum(int itemNum) {
			this.itemNum = itemNum;
		}

		public String getHaschild() {
			return haschild;
		}

		public String getBookid() {
			return bookid;
		}

		public void setBookid(String bookid) {
			this.bookid = bookid;
		}

		public void setHaschild(String haschild) {
			this.haschild = haschild;
		}

		boolean open;
		int sign;

		public boolean isOpen() {
			return open;
		}

		public void setOpen(boolean open) {
			this.open = open;
		}

		public int getSign() {
			return sign;
		}

		public void setSign(int sign) {
			this.sign = sign;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	/**
	 * 从题库目录中读取指定标签的value属性，文件损坏时删除并重新下载
	 */
	public String versionOrArea(String tag)
	{
		// Returns the value attribute of the first element named tag in the edition catalog, or an
		// empty string when the file is missing, empty, badly rooted or the tag is absent.
		File f = null;
		FileInputStream inputStream = null;
		try {
			// 开始xml解析
			f = new File(OverallSituation.XMLPATH+TopActivity.topActivity.getResources().getString(R.string.edition)+"_tiku_catalog.xml");
			inputStream = new FileInputStream(f);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(inputStream, "UTF-8");
			// 当前解析事件的解析状态
			int event = xrp.getEventType();
			if (event == XmlPullParser.END_DOCUMENT) {
				return ""; 
			}
			// From START_DOCUMENT, one next() reaches the first reported event; if that is not an
			// element named root, getName is null or different, the file is deleted and a new
			// download of tiku_catalog is requested.
			xrp.next();
			if (xrp.getName() == null || !xrp.getName().equals("root")) {
				if (f.exists()) {
					f.delete();
					Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "tiku_catalog",
							OverallSituation.XMLPATH+TopActivity.topActivity.getResources().getString(R.string.edition)+"_tiku_catalog.xml");
				}
				return "";
			}
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT){
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					String tagName = xrp.getName();
					// A null tag throws NullPointerException, which none of the catch clauses
					// handle, so it reaches the caller.
					if (tag.equals(tagName)) {
						return xrp.getAttributeValue(null, "value");
					}
				}
				xrp.next();
			}
		} catch (FileNotFoundException e) {
		} catch (XmlPullParserException e) {
			Log.e("Rubin", "XmlPullParserException: "+e.getMessage());
			if(f.exists()){
				f.delete();
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, "tiku_catalog",
						OverallSituation.XMLPATH+TopActivity.topActivity.getResources().getString(R.string.edition)+"_tiku_catalog.xml");
			}
		} catch (IOException e) {
		} finally {
			closeQuietly(inputStream);
		}
		return "";
	}
	/**
	 * Works like versionOrArea on XMLPATH plus fileName plus ".xml", except that a wrong root
	 * element only deletes the file; a download under fileName is requested only when parsing
	 * throws.
	 */
	public String versionEvent(String fileName,String tag,boolean isNewway,ClsNet.ApplicationResourceVersion resource,int is_global_res,String area){
		File f = null;
		FileInputStream inputStream = null;
		try {
			// 开始xml解析
			f = new File(OverallSituation.XMLPATH+fileName+".xml");
			inputStream = new FileInputStream(f);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(inputStream, "UTF-8");
			// 当前解析事件的解析状态
			int event = xrp.getEventType();
			if (event == XmlPullParser.END_DOCUMENT) {
				return ""; 
			}
			xrp.next();
			if (xrp.getName() == null || !xrp.getName().equals("root")) {
				if (f.exists()) {
					f.delete();
				}
				return "";
			}
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT){
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					String tagName = xrp.getName();
					if (tag.equals(tagName)) {
						return xrp.getAttributeValue(null, "value");
					}
				}
				xrp.next();
			}
		} catch (FileNotFoundException e) {
		} catch (XmlPullParserException e) {
			Log.e("Rubin", "XmlPullParserException: "+e.getMessage());
			if(f.exists()){
				f.delete();
				Control.getSingleton().lnet.NConnDownloadClientDataFile(Control.getSingleton().m_handle, fileName,
						OverallSituation.XMLPATH+fileName+".xml");
			}
		} catch (IOException e) {
		} finally {
			closeQuietly(inputStream);
		}
		return "";
	}
	/**
	 * Results go only to doctypeMap and pubUrl; the return value is an empty string on every path.
	 */
	public String parserOAUrl(String fileName,String url){
		File f = null;
		FileInputStream inputStream = null;
		try {
			// 开始xml解析
			f = new File(OverallSituation.XMLPATH+fileName+".xml");
			inputStream = new FileInputStream(f);
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(inputStream, "UTF-8");
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT){
				if (xrp.getEventType() == XmlPullParser.START_TAG) {
					String tagName = xrp.getName();
					if ("item".equals(tagName)) {
						// For item tags the map key is taken from the value attribute and the
						// stored value from the key attribute, so lookups must use the value text.
						String key = xrp.getAttributeValue(null, "value");
						String value = xrp.getAttributeValue(null, "key");
						doctypeMap.put(key, value);
					}else if ("func".equals(tagName)) {
						String key = xrp.getAttributeValue(null, "name");
						String value = xrp.getAttributeValue(null, "url");
						doctypeMap.put(key, value);
					}else if("interface".equals(tagName)){
						// Each interface tag overwrites pubUrl, so the last one in the file wins.
						pubUrl = xrp.getAttributeValue(null, "root");
					}
				}
				xrp.next();
			}
		} catch (FileNotFoundException e) {
		} catch (XmlPullParserException e) {
			Log.e("Rubin", "XmlPullParserException: "+e.getMessage());
			if(f.exists()){
				f.delete();
				// The new copy is downloaded from url and always written as oa_interface.xml,
				// whatever fileName was parsed.
				Control.getSingleton().lnet.NDownloadWebFile(Control.getSingleton().m_handle, url, OverallSituation.XMLPATH+"oa_interface.xml", "", 1L);
			}
		} catch (IOException e) {
		} finally {
			closeQuietly(inputStream);
		}
		return "";
	}
}
