package com.renlelin.util;

import com.selbezo.R;

/**
 * Drawable and array ids the screens index by number.
 */
public class DrawableArray {

	/** Default avatars; defaultFace n is SYS_FACE[n - 1]. */
	public static final int[] SYS_FACE = { R.drawable.face_1, R.drawable.face_2, R.drawable.face_3,
			R.drawable.face_4, R.drawable.face_5, R.drawable.face_6 };

	/** Chat faces, in step with SmileyParser.mSmileyTexts. */
	public static final int[] DEFAULT_SMILEY_RES_IDS = { R.drawable.smiley_1, R.drawable.smiley_2,
			R.drawable.smiley_3, R.drawable.smiley_4, R.drawable.smiley_5, R.drawable.smiley_6,
			R.drawable.smiley_7, R.drawable.smiley_8, R.drawable.smiley_9, R.drawable.smiley_10,
			R.drawable.smiley_11, R.drawable.smiley_12, R.drawable.smiley_13, R.drawable.smiley_14,
			R.drawable.smiley_15, R.drawable.smiley_16 };

	/** Subject icons in the order of R.array.subject_arr; the last one stands for any other subject. */
	public static final int[] SUBJECT_RES_IDS = { R.drawable.subject_1, R.drawable.subject_2,
			R.drawable.subject_3, R.drawable.subject_4, R.drawable.subject_5, R.drawable.subject_6,
			R.drawable.subject_7, R.drawable.subject_8, R.drawable.subject_9, R.drawable.subject_10,
			R.drawable.subject_11, R.drawable.subject_12, R.drawable.subject_13, R.drawable.subject_14,
			R.drawable.subject_15, R.drawable.subject_16, R.drawable.subject_17, R.drawable.subject_18 };

	/** The "id,name" subject list of each grade, indexed by grade - 1 (grades 1 to 13). */
	public static final int[] SUBJECT_ID = { R.array.subject_grade_1_2, R.array.subject_grade_1_2,
			R.array.subject_grade_3_6, R.array.subject_grade_3_6, R.array.subject_grade_3_6,
			R.array.subject_grade_3_6, R.array.subject_grade_7, R.array.subject_grade_8,
			R.array.subject_grade_9_13, R.array.subject_grade_9_13, R.array.subject_grade_9_13,
			R.array.subject_grade_9_13, R.array.subject_grade_9_13 };
}
