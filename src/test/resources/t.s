# Test scripts. The first two lines are the subroutine that "13 t" calls; every other part starts
# at its label and ends in a long wait.
51 1
15
:wait
11 0
12 3
51 1
12 9999
:flow
11 0
13 t
14 past
51 100
:past
80 2 a b
:a
51 1000
:b
8 1 3 0 ?64 ?67,2,0
51 ?61,0
12 9999
:talk
11 0
52 第一句
52 第二句
51 2
11 1
52 锁定
12 9999
:load
11 0
3 0 1
51 3
4 0 0 guard
51 4
16 1
8 1 0 0 5 5
76
63 t
12 9999
:misc
11 0
19 /bgm.mid -1
60 /se.mid 1
5 1
51 1
17 3
51 1
6 1
12 9999
