/*
 * Reads the knowledge-point XML resource and builds lists of Knowledge entries for the signed-in
 * user's grade and subject, plus a map from id to name. getData clears everything, works out the
 * numeric subject code with getSunject, and then walks the parser once. item1, item2 and item3
 * tags that match the grade and subject go into the up, lower or full-year list by their term
 * attribute, with sign 1, 2 or 3. semesterList and dataArrayList grow together, so index i in one
 * labels index i in the other. getName fills only idNames and also reads item4.
 */
package com.renlelin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.selbezo.R;
import com.renlelin.control.Control;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

public class PullPraser {

    public ArrayList<String> semesterList = new ArrayList<String>();
    /**
     * Holds the three term lists themselves, not copies, so entries added to a list after it is
     * registered still appear through this list.
     */
    public ArrayList<ArrayList<Knowledge>> dataArrayList = new ArrayList<ArrayList<PullPraser.Knowledge>>();
    public ArrayList<Knowledge> upArrayList = new ArrayList<Knowledge>();// 上册
    public ArrayList<Knowledge> lowerArrayList = new ArrayList<Knowledge>();// 下册
    public ArrayList<Knowledge> semesterArrayList = new ArrayList<Knowledge>();// 全年
    /**
     * Keys are the id attribute parsed as an int; a later tag with the same id overwrites the
     * earlier name.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, String> idNames = new HashMap<Integer, String>();

    /**
     * Set by getSunject; it stays 0 when the user's subject is not found, and then only items
     * whose subject attribute is 0 would match.
     */
    int subject;
    int month;

    /**
     * Clearing first keeps a repeated getData from adding a second copy of every entry and label.
     */
    private void listClear() {
        semesterList.clear();
        dataArrayList.clear();
        upArrayList.clear();
        lowerArrayList.clear();
        semesterArrayList.clear();
        idNames.clear();
    }

    public void getData(Context context) {
        listClear();
        getSunject(context);
        // Each flag lets its term's label and list be registered once, at the first matching item1
        // of that term.
        boolean up = true;
        boolean lower = true;
        boolean semester = true;
        XmlResourceParser xrp = context.getResources().getXml(R.xml.knowledgepoint);
        try {
            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlPullParser.START_TAG) {
                    String tagName = xrp.getName();
                    if ("item1".equals(tagName)) {
                        // A missing or non-numeric grade, subject, term or id attribute makes
                        // parseInt throw; the catch below then ends the whole walk and leaves the
                        // lists partly filled.
                        if (Integer.parseInt(xrp.getAttributeValue(null, "grade")) == Control.getSingleton().lnet.data_UserCardInfo.grade
                                && Integer.parseInt(xrp.getAttributeValue(null, "subject")) == subject) {
                            // A term other than 1, 2 or 3 adds no label and no list entry. The
                            // item still goes into idNames.
                            switch (Integer.parseInt(xrp.getAttributeValue(null, "term"))) {
                                // Labels follow the order in which terms first appear: if the
                                // first matching item1 has term 2 and a later one term 1,
                                // semesterList becomes [下册, 上册] and dataArrayList [lower, up].
                                case 1:
                                    if (up) {
                                        semesterList.add("上册");
                                        dataArrayList.add(upArrayList);
                                        up = false;
                                    }
                                    break;
                                case 2:
                                    if (lower) {
                                        semesterList.add("下册");
                                        dataArrayList.add(lowerArrayList);
                                        lower = false;
                                    }
                                    break;
                                case 3:
                                    if (semester) {
                                        semesterList.add("全年");
                                        dataArrayList.add(semesterArrayList);
                                        semester = false;
                                    }
                                    break;
                            }
                            Knowledge knowledge = new Knowledge();
                            knowledge.setId(xrp.getAttributeValue(null, "id"));
                            knowledge.setName(xrp.getAttributeValue(null, "name"));
                            // sign records which tag level the entry came from: 1 for item1, 2 for
                            // item2, 3 for item3.
                            knowledge.setSign(1);
                            switch (Integer.parseInt(xrp.getAttributeValue(null, "term"))) {
                                case 1:
                                    upArrayList.add(knowledge);
                                    break;
                                case 2:
                                    lowerArrayList.add(knowledge);
                                    break;
                                case 3:
                                    semesterArrayList.add(knowledge);
                                    break;
                            }
                        }
                        // Runs for every item1, whether or not it matched the grade and subject,
                        // so idNames covers the whole file.
                        idNames.put(Integer.parseInt(xrp.getAttributeValue(null, "id")),
                                xrp.getAttributeValue(null, "name"));
                    } else if ("item2".equals(tagName)) {
                        if (Integer.parseInt(xrp.getAttributeValue(null, "grade")) == Control.getSingleton().lnet.data_UserCardInfo.grade
                                && Integer.parseInt(xrp.getAttributeValue(null, "subject")) == subject) {
                            Knowledge knowledge = new Knowledge();
                            knowledge.setId(xrp.getAttributeValue(null, "id"));
                            knowledge.setName(xrp.getAttributeValue(null, "name"));
                            knowledge.setSign(2);
                            // An item2 is placed by term even if no item1 of that term has
                            // matched; then its list is never added to dataArrayList. For example,
                            // matching item2 tags with term 3 and no matching item1 with term 3
                            // fill semesterArrayList, which nothing in dataArrayList points to.
                            switch (Integer.parseInt(xrp.getAttributeValue(null, "term"))) {
                                case 1:
                                    upArrayList.add(knowledge);
                                    break;
                                case 2:
                                    lowerArrayList.add(knowledge);
                                    break;
                                case 3:
                                    semesterArrayList.add(knowledge);
                                    break;
                            }
                        }
                        idNames.put(Integer.parseInt(xrp.getAttributeValue(null, "id")),
                                xrp.getAttributeValue(null, "name"));
                    } else if ("item3".equals(tagName)) {
                        if (Integer.parseInt(xrp.getAttributeValue(null, "grade")) == Control.getSingleton().lnet.data_UserCardInfo.grade
                                && Integer.parseInt(xrp.getAttributeValue(null, "subject")) == subject) {
                            Knowledge knowledge = new Knowledge();
                            knowledge.setId(xrp.getAttributeValue(null, "id"));
                            knowledge.setName(xrp.getAttributeValue(null, "name"));
                            knowledge.setSign(3);
                            switch (Integer.parseInt(xrp.getAttributeValue(null, "term"))) {
                                case 1:
                                    upArrayList.add(knowledge);
                                    break;
                                case 2:
                                    lowerArrayList.add(knowledge);
                                    break;
                                case 3:
                                    semesterArrayList.add(knowledge);
                                    break;
                            }
                        }
                        idNames.put(Integer.parseInt(xrp.getAttributeValue(null, "id")),
                                xrp.getAttributeValue(null, "name"));
                    }
                }
                // next() moves to the following event, and the loop stops when it reaches
                // END_DOCUMENT.
                xrp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally frees the parser even when a parse error ended the loop early.
            xrp.close();
        }
    }

    /**
     * Does not clear idNames and needs no grade or subject, so it can be called without getData;
     * item4 tags, which getData skips, are included here.
     */
    public void getName(Context context) {
        XmlResourceParser xrp = context.getResources().getXml(R.xml.knowledgepoint);
        try {
            while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlPullParser.START_TAG) {
                    String tagName = xrp.getName();
                    if ("item1".equals(tagName) || "item2".equals(tagName) || "item3".equals(tagName)
                            || "item4".equals(tagName)) {
                        idNames.put(Integer.parseInt(xrp.getAttributeValue(null, "id")),
                                xrp.getAttributeValue(null, "name"));
                    }
                }
                xrp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            xrp.close();
        }
    }

    /**
     * Each entry of the string array for the user's grade has the form "id,name". The first entry
     * whose id equals the user's subject decides the code; for example, an entry whose name part
     * is 数学 gives subject 2.
     */
    private void getSunject(Context context) {
        // subject 1语文 2数学 3英语 4物理 5化学 6历史 7地理 8思想政治 9生物
        // 10科学 11品德与社会 12品德与生活 13生活与科技 31信息技术 32美术 33体育 34音乐
        subject = 0;
        // A grade of 0 or below leaves subject at 0. A higher grade is used as a 1-based index
        // into DrawableArray.SUBJECT_ID, so it must not exceed that array's length.
        if (Control.getSingleton().lnet.data_UserCardInfo.grade > 0) {
            String[] disciplineArray = context.getResources().getStringArray(
                    DrawableArray.SUBJECT_ID[Control.getSingleton().lnet.data_UserCardInfo.grade - 1]);
            for (int i = 0; i < disciplineArray.length; i++) {
                if (Control.getSingleton().lnet.data_UserCardInfo.subject.equals(disciplineArray[i].split(",")[0])) {
                    // An entry without a comma makes index 1 throw; this method is called outside
                    // getData's try, so the exception reaches getData's caller.
                    String string = disciplineArray[i].split(",")[1];
                    if (string.equals("语文")) {
                        subject = 1;
                        break;
                    } else if (string.equals("数学")) {
                        subject = 2;
                        break;
                    } else if (string.equals("英语")) {
                        subject = 3;
                        break;
                    } else if (string.equals("物理")) {
                        subject = 4;
                        break;
                    } else if (string.equals("化学")) {
                        subject = 5;
                        break;
                    } else if (string.equals("历史")) {
                        subject = 6;
                        break;
                    } else if (string.equals("地理")) {
                        subject = 7;
                        break;
                    } else if (string.equals("思想政治")) {
                        subject = 8;
                        break;
                    } else if (string.equals("生物")) {
                        subject = 9;
                        break;
                    } else if (string.equals("科学")) {
                        subject = 10;
                        break;
                    } else if (string.equals("品德与社会")) {
                        subject = 11;
                        break;
                    } else if (string.equals("品德与生活")) {
                        subject = 12;
                        break;
                    } else if (string.equals("生活与科技")) {
                        subject = 13;
                        break;
                    } else if (string.equals("信息技术")) {
                        subject = 31;
                        break;
                    } else if (string.equals("美术")) {
                        subject = 32;
                        break;
                    } else if (string.equals("体育")) {
                        subject = 33;
                        break;
                    } else if (string.equals("音乐")) {
                        subject = 34;
                        break;
                    }
                    // the first matching subject id ends the search
                    break;
                }
            }
        }
    }

    /**
     * One knowledge point. getData sets id, name and sign; open is never set here and starts
     * false.
     */
    public class Knowledge {
        String id;
        String name;
        int sign;
        boolean open;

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
}
