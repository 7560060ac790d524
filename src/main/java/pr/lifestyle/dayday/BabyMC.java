package pr.lifestyle.dayday;

/**
 * Integer codes for the star signs and the twelve-year animal signs.
 */
public final class BabyMC {
   		
	// 별자리
	public static final class Constellation {
		/**
		 * The values are switch keys for getConstellationStringId. CAPRICORN is 0 and is also the
		 * fallback of getConstellation.
		 */
		public static final int CAPRICORN = 0;		// 염소 12/25 ~ 1/19
		public static final int AQUARIUS = 1;		// 물병 1/20 ~ 2/18
	    public static final int PISCES = 2;			// 물고기 2/19 ~ 3/20  
	    public static final int ARIES = 3;			// 양  3/21 ~ 4/19
	    public static final int TAURUS = 4;			// 황소   4/20 ~ 5/20
	    public static final int GEMINI = 5;			// 쌍둥이 5/21 ~ 6/20
	    public static final int CANCER = 6;			// 게 6/21 ~ 7/22
	    public static final int LEO = 7;			// 사자  7/23 ~ 8/22
	    public static final int VIRGO = 8;			// 처녀 8/23 ~ 9/22
	    public static final int LIBRA = 9;			// 천칭또는 저울 9/23 ~ 10/22
	    public static final int SCORPIO = 10;		// 전갈 10/23 ~ 11/23
	    /**
	     * OPHIUCHUS takes 11, so SAGITTARIUS is 12 and the numbers do not follow calendar order.
	     */
	    public static final int OPHIUCHUS = 11;		// 뱀주인
	    public static final int SAGITTARIUS = 12;	// 궁수 11/24 ~ 12/24
	}
	
	// 띠(나이)
	public static final class zodiacSign {
		/**
		 * Must keep cycle order starting at RAT, because getZodiac returns (year - 1900) % 12 as
		 * the index.
		 */
		public static final int RAT = 0;			// 쥐
		public static final int CATTLE = 1;			// 소
	    public static final int TIGER = 2;			// 호랑이
	    public static final int RABBIT = 3;			// 토끼
	    public static final int DRAGON = 4;			// 용
	    public static final int SNAKE = 5;			// 뱀
	    public static final int HORSE = 6;			// 말
	    public static final int SHEEP = 7;			// 양
	    public static final int MONKEY = 8;			// 원숭이
	    public static final int CHICKEN = 9;		// 닭
	    public static final int DOG = 10;			// 개
	    public static final int PIG = 11;			// 돼지
	}
}
